/*
 * Shows a list of server locations as rows that open and close: each row has a flag and a title
 * built from country code and city, and tapping its header opens a panel listing that location's
 * hosts. Each bind first closes the panel, and hides rows whose status is "0" by giving them zero
 * size. Opening a row calls loadHostnames, which builds the host list from Global.serverHosts and
 * attaches a HostnamesAdapter with pinging on, then measures the panel and runs ExpandAnimation to
 * that height. A second tap runs CollapseAnimation from the same height.
 */
package com.ixvilio.firecloakvpn.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.interfaces.ServerClickListener
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ph.gemeaux.squareflagselector.SquareFlagSelector

/**
 * locations is read by index on each bind and its size is the item count, so changes to it need
 * the adapter to be notified; onItemClick is handed unchanged to each HostnamesAdapter.
 */
class AdvanceServersAdapter(context: FragmentActivity, val locations: ArrayList<ServerLocation>, val onItemClick: ServerClickListener) :
    RecyclerView.Adapter<AdvanceServersAdapter.ViewHolder>() {

    private val context: Activity = context

    override fun getItemCount(): Int = locations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = locations[position]
        
        // Both values belong to this one bind: the header's click listener captures them, and a
        // later bind of the same holder installs a new listener with fresh values, so a reused row
        // always starts closed.
        var expanded = false
        var startExpandHeight = 0f

        // A reused holder may still show the last row's open panel and turned arrow, so each bind
        // puts them back in the closed state first.
        holder.expandLayout.visibility = View.GONE
        holder.hostnamesRecycler.visibility = View.GONE
        holder.arrowImage.rotation = 0f

        if(location.status == "0"){
            // Hide the row completely for locations marked "0"
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        } else {
            // Show the row for every other location
            holder.itemView.visibility = View.VISIBLE
            // Full-size params are set again here because this holder may have been bound to a
            // hidden row before and left at 0 by 0.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, 
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            val countryCodes = CountryCodes()

            holder.flagImage.setImageResource(
                SquareFlagSelector.a(
                    countryCodes.getCodeForCountry(location.country!!)
                )
            )
            // The title gets the country code, not the country name, plus the city, as the two
            // arguments of R.string.advance_server_title.
            holder.titleText.text = context.getString(R.string.advance_server_title, CountryCodes().getCodeForCountry(location.country!!), location.city)

            holder.headerLayout.setOnClickListener {
                if(!expanded){
                    loadHostnames(location, holder)
                    // The measured height is kept in startExpandHeight as the end height of the
                    // expand and the start height of the later collapse, so both animations cover
                    // the same range.
                    holder.expandLayout.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    startExpandHeight = holder.expandLayout.measuredHeight.toFloat()
                    expanded = true
                    val expandAnimation =
                        ExpandAnimation(
                            holder.expandLayout,
                            startExpandHeight.toInt()
                        )
                    expandAnimation.duration = 300
                    expandAnimation.fillAfter = true
                    // The arrow turns over the same 300 ms as the panel grows, and turns back over
                    // the 250 ms of the collapse.
                    holder.arrowImage.animate().rotation(-180f).duration = 300
                    // The bind left the panel GONE, and a GONE view is never animated or drawn.
                    holder.expandLayout.visibility = View.VISIBLE
                    holder.expandLayout.startAnimation(expandAnimation)
                } else {

                    expanded = false
                    val collapseAnimation =
                        CollapseAnimation(
                            holder.expandLayout,
                            startExpandHeight.toInt()
                        )
                    collapseAnimation.duration = 250
                    collapseAnimation.fillAfter = true
                    holder.arrowImage.animate().rotation(0f).duration = 250
                    holder.expandLayout.startAnimation(collapseAnimation)

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.server_advance_item, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerLayout: LinearLayout = itemView.findViewById(R.id.server_layout)
        val flagImage: ImageView = itemView.findViewById(R.id.server_flag)
        val titleText: TextView = itemView.findViewById(R.id.title)
        val hostnamesRecycler: RecyclerView = itemView.findViewById(R.id.expandable_child)
        val arrowImage: ImageView = itemView.findViewById(R.id.arrow_expand)
        val expandLayout: LinearLayout = itemView.findViewById(R.id.expand_layout)
        val progressIndicator: CircularProgressIndicator = itemView.findViewById(R.id.progressIndicator)
    }

    class ExpandAnimation(view: View, targetHeight: Int) : Animation() {
        private val view: View = view
        private val targetHeight: Int = targetHeight
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Height grows linearly toward targetHeight, so with targetHeight 200 at time 0.5 it is
            // 100. At time 1 it switches to WRAP_CONTENT.
            view.layoutParams.height =
                if (interpolatedTime == 1f) LinearLayout.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
            view.requestLayout()
        }

        /**
         * Returning true tells the framework the animation changes the view's bounds, which the
         * height change on every frame does.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }

    }

    /**
     * Shrinks the view linearly from startHeight, so with startHeight 200 at time 0.25 the height
     * is 200 - 50 = 150. At time 1 the view is set GONE instead of height 0, and its layout height
     * keeps the last value set, which the next ExpandAnimation overwrites.
     */
    class CollapseAnimation(view: View, startHeight: Int) : Animation() {
        private val view: View = view
        private val startHeight: Int = startHeight
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            if (interpolatedTime == 1f) {
                view.visibility = View.GONE
            } else {
                view.layoutParams.height = startHeight - (startHeight * interpolatedTime).toInt()
                view.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }

    }

    fun loadHostnames(location: ServerLocation, holder: ViewHolder){
        CoroutineScope(Dispatchers.Main).launch {
            // Hosts match on the location's country code and city. Each match becomes a Hostname
            // named by Util.buildCityIpCode from the host's city and server, with the server and 0
            // as its other values.
            val hostnames: MutableList<Hostname> = Global.serverHosts
                .filter { info -> info.country == CountryCodes().getCodeForCountry(location.country!!) && info.city == location.city }
                .map { info -> Hostname(Util.buildCityIpCode(info.city, info.server), info.server, 0) }
                .toMutableList()

            withContext(Dispatchers.Main) {
                // Cancel the previous global scope and start a fresh one
                Global.globalScope.cancel()
                // The new scope is made only after cancel, because a cancelled scope would cancel
                // anything launched in it afterwards.
                Global.globalScope = CoroutineScope(Dispatchers.IO)

                // Give the adapter its own copy of the list
                val pingList = hostnames.toList().toMutableList()

                val hostnamesAdapter = HostnamesAdapter(ArrayList(pingList), onItemClick, location, context)
                // Pinging is switched on after construction and before the adapter is attached to
                // the RecyclerView.
                hostnamesAdapter.pingingEnabled = true
                // A span count of 1 lays the hosts out in a single column.
                holder.hostnamesRecycler.layoutManager = GridLayoutManager(context, 1)
                holder.hostnamesRecycler.adapter = hostnamesAdapter
                holder.hostnamesRecycler.visibility = View.VISIBLE
                // The progress indicator is hidden only once the host list has been attached and
                // made visible.
                holder.progressIndicator.visibility = View.GONE
            }
        }
    }
}
