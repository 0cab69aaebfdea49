/*
 * Shows the active servers from the shared Global.serverList in a vertical list and returns the
 * tapped one to the hosting activity as its result. onViewCreated sorts the shared list, filters
 * it and builds the adapter, which reports taps to onServerClick. That method packs the server's
 * fields into an Intent and closes the activity. Leaving the view cancels the shared Global scope.
 */
package com.ixvilio.firecloakvpn.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.AdvanceServersAdapter
import com.ixvilio.firecloakvpn.interfaces.ServerClickListener
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Global
import kotlinx.coroutines.cancel

class AdvanceServersFragment : Fragment(),  ServerClickListener {
    private lateinit var serverListView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_fragment,container,false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling Global.globalScope stops every coroutine in that shared scope, not only ones
        // started from this fragment.
        Global.globalScope.cancel()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        serverListView = view.findViewById(R.id.serverListView)!!
        val layoutManager = LinearLayoutManager(requireContext())
        serverListView.layoutManager = layoutManager
        if (Global.serverList.size > 1) {
            // Sorts the shared list in place, so every other reader of Global.serverList also sees
            // it ordered by country.
            Global.serverList.sortBy { it.country }
        }
        val temporarySublist: MutableList<ServerLocation> = mutableListOf()
        for (i in Global.serverList) {
            // Only entries whose status is the string "1" are shown, and they keep the sorted
            // order.
            if (i.status == "1") {
                temporarySublist.add(i)
            }
        }
        // The check is on the full list, not the filtered one, so the adapter can be set with zero
        // visible entries; a single server is listed too.
        if (Global.serverList.size > 0) {
            // The adapter gets its own copy of the filtered list and this fragment as its click
            // listener.
            val adapter = AdvanceServersAdapter(requireActivity(), ArrayList(temporarySublist), this@AdvanceServersFragment)
            serverListView.adapter = adapter
        } else activity?.finish()
    }
    override fun onServerClick(serverData: ServerData) {
         val intent = Intent().apply {
                putExtra("COUNTRY_NAME", serverData.country)
                putExtra("CITY_NAME", serverData.city)
                putExtra("HOSTNAME", serverData.hostName)
                putExtra("HOSTNAME_ID", serverData.id)
                putExtra("PREMIUM", serverData.serverType)
            }
            // The activity's caller receives RESULT_OK with these extras, and the activity then
            // closes.
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
    }
}
