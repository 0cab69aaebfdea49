/*
 * Builds the basic server list from the shared Global.serverList and returns the tapped server to
 * the hosting activity as its result. onViewCreated sorts the shared list, splits it into two
 * groups and puts a blank entry on top. It then hands both the combined list and the second group
 * to the adapter, which reports taps to onServerClick. If only the blank entry is left, the
 * activity closes.
 */
package com.ixvilio.firecloakvpn.ui.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.BasicServersAdapter
import com.ixvilio.firecloakvpn.interfaces.ServerClickListener
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Global
import android.content.Intent

class BasicServersFragment : Fragment(), ServerClickListener {
    private lateinit var serverListView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_fragment,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        serverListView = view.findViewById(R.id.serverListView)!!
        val layoutManager = LinearLayoutManager(requireContext())
        serverListView.layoutManager = layoutManager
        if (Global.serverList.size > 1) {
            Global.serverList.sortBy { it.country }
        }
        val temporarySublist: MutableList<ServerLocation> = mutableListOf()
        val temporarySublist2: MutableList<ServerLocation> = mutableListOf()
        for (i in Global.serverList) {
            // A server of type "1" is kept only with status "1". A server of any other type goes
            // into the second list whatever its status.
            if (i.status == "1" && i.serverType == "1") {
                temporarySublist.add(i)
            }
            if (i.serverType != "1") {
                temporarySublist2.add(i)
            }
        }
        // Other-type entries go first. Example: A (type 1, status 1), B (type 0, status 0) and C
        // (type 1, status 0) give [B, A], and after the next step [blank, B, A].
        temporarySublist.addAll(0, temporarySublist2)
        // Empty entry at the top of the list
        val singl = ServerLocation(null,null,null,null,null,null)
        temporarySublist.add(0,singl)
        // The blank entry is always present, so a size above 1 means at least one real server is
        // listed.
        if (temporarySublist.size > 1) {
            val adapter = BasicServersAdapter(ArrayList(temporarySublist),ArrayList(temporarySublist2), this@BasicServersFragment, requireActivity())
            serverListView.adapter = adapter
        } else {
            activity?.finish()
        }
    }
    override fun onServerClick(serverData: ServerData) {
        val intent = Intent().apply {
            putExtra("COUNTRY_NAME", serverData.country)
            putExtra("CITY_NAME", serverData.city)
            putExtra("HOSTNAME", serverData.hostName)
            putExtra("HOSTNAME_ID", serverData.id)
            putExtra("PREMIUM", serverData.serverType)
        }
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
}
