/*
 * Lists the hostnames of one server location, showing each one's id and, when known, its latency,
 * and measures those latencies one host at a time. The init block queues every hostname in list
 * order. Once pingingEnabled is true, a bind with no ping in flight polls the queue and startPing
 * runs the ping in Global.globalScope. Back on the main thread, startPing stores the result on the
 * Hostname, refreshes that row and starts the next queued host. Rows read latency only from
 * Hostname.speed.
 */
package com.ixvilio.firecloakvpn.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.interfaces.ServerClickListener
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Util
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * hostnames is read by index and searched with indexOf, so its order fixes both the row order and
 * the ping order.
 */
class HostnamesAdapter(
    private val hostnames: ArrayList<Hostname>,
    val onItemClick: ServerClickListener,
    val serverLocation: ServerLocation,
    val context: Activity,
) : RecyclerView.Adapter<HostnamesAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.container_adapter_hostname)
        val hostnameText: TextView = view.findViewById(R.id.text_hostname)
        val latencyText: TextView = view.findViewById(R.id.text_latency)
    }

    /**
     * Holds the hostnames not yet pinged. Each is polled once, so a host leaves the queue when its
     * ping starts.
     */
    private val pingQueue = LinkedBlockingQueue<Hostname>()
    private val pingResults = ArrayList<Pair<Int, String?>>() // Pair<position, pingValue>
    /**
     * Counts pings in flight. With maxConcurrent at 1, a bind starts a ping only when none is
     * running; after that, each finishing ping starts the next.
     */
    private var pendingPings = 0
    private val maxConcurrent = 1
    /**
     * Starts false, so binding never pings, nor takes a hostname from the queue, until the caller
     * sets it.
     */
    var pingingEnabled = false

    override fun getItemCount() = hostnames.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_hostname, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hostname = hostnames[position]

        holder.itemView.visibility = View.VISIBLE
        // Visibility and layout params are reset on every bind, so whatever state a recycled
        // holder carries, the row shows at full width and content height.
        holder.itemView.layoutParams =
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        holder.hostnameText.text = hostname.id

        // Show latency if available
        when (hostname.speed) {
            // A null latency is cleared like 0, so a recycled holder never shows another row's
            // value.
            null, 0 -> {
                holder.latencyText.text = ""
            }

            else -> {
                // Only latencies up to 400 are shown: a speed of 120 displays as the adapter_ping
                // text with "120", while 450 leaves the field blank.
                holder.latencyText.text = if (hostname.speed!! <= 400) {
                    context.getString(R.string.adapter_ping, hostname.speed.toString())
                } else {
                    ""
                }
            }
        }

        // A new listener is set on each bind, so a recycled holder's click always refers to the
        // hostname bound now.
        holder.container.setOnClickListener(
            UpdateDialogClickListener(
                1,
                this,
                hostname,
            ),
        )

        // Start the next queued ping if this row has no result yet
        val pingValue = pingResults.firstOrNull { it.first == position }?.second
        // The queue is shared by all rows, so the hostname polled here may not be the one at this
        // position: its result goes to its own row.
        if ((pingValue == null || pingValue.isEmpty()) && pendingPings < maxConcurrent && pingingEnabled) {
            // poll returns null once every hostname has been taken, and then no new ping starts
            // here.
            val nextHostname = pingQueue.poll()
            if (nextHostname != null) {
                startPing(nextHostname, holder, hostnames.indexOf(nextHostname))
            }
        }
    }

    private fun startPing(hostname: Hostname, holder: ViewHolder, position: Int) {
        // Starts on the main thread, and the counter, results and queue are only touched there,
        // where the rows are bound.
        pendingPings++

        Global.globalScope.launch {
            val ping = Util().ping(hostname.hostname!!)

            withContext(Dispatchers.Main) {
                // Entry i of pingResults always keeps i as its first value, so it is replaced in
                // place. speed is what the rebind from notifyItemChanged reads.
                pingResults[position] = position to ping.toString()
                hostname.speed = ping
                notifyItemChanged(position)

                // Decremented before chaining, so the next startPing brings the count back to 1
                // rather than 2.
                pendingPings--

                val nextHostname = pingQueue.poll()
                if (nextHostname != null) {
                    val nextPosition = hostnames.indexOf(nextHostname)
                    // Because entry i always holds i, this gives the same index as nextPosition.
                    val nextIndex = pingResults.indexOfFirst { it.first == nextPosition }
                    // Clearing pingingEnabled stops the chain once the current ping completes.
                    if (pingingEnabled) {
                        startPing(nextHostname, holder, nextIndex)
                    }
                }
            }
        }
    }

    class HostnameClick(
        private val adapter: HostnamesAdapter,
        private val hostname: Hostname,
    ) : () -> Unit {
        /**
         * Builds a ServerData from the adapter's location and this hostname and passes it to
         * onItemClick; a null country, city, hostname or id throws at its !!.
         */
        override fun invoke() {
            val location = adapter.serverLocation
            adapter.onItemClick.onServerClick(
                ServerData(
                    location.country!!,
                    city = location.city!!,
                    hostName = hostname.hostname!!,
                    id = hostname.id!!,
                    serverType = "1",
                )
            )
        }
    }

    /**
     * Runs after the property initializers above it, so pingQueue and pingResults already exist.
     * Entry i of pingResults starts as (i, null).
     */
    init {
        hostnames.forEachIndexed { index, hostname ->
            pingQueue.offer(hostname)
            pingResults.add(index to null)
        }
    }
}
