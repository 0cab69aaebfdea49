/*
 * Searches the servers of one country and city for the first host that answers a ping, and reports
 * through a callback a status string plus, on success, a ServerData with that host's address.
 * fetchHostnames shows a cancellable searching dialog, filters Global.serverHosts on a background
 * dispatcher, fills a list and a queue of Hostname entries, then seeds pings from the main thread.
 * Each launchPing runs in the IO scope. A failure updates the counters and the dialog's progress
 * on the main thread and pulls the next queued host. A success dismisses the dialog and reports
 * FIND_SUCCESS.
 */
package com.ixvilio.firecloakvpn.utils

import android.content.Context
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.ui.dialogs.FindServerDialog
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindFirstAvailable(private val context: Context) {

    private var pingsInFlight = 0
    private var completedPings = 0
    private var hostnames: ArrayList<Hostname> = ArrayList()
    private val hostnameQueue = LinkedBlockingQueue<Hostname>()
    private var searching = true
    private var resultCallback: ((ServerData?, String?) -> Unit)? = null
    private var serverData: ServerData? = null
    private var dialog: FindServerDialog? = null
    private var showProgress = false
    private var cancelCallback: ((Any) -> Unit)? = null
    private var scope = CoroutineScope(Dispatchers.IO)
    /**
     * With a limit of one, hosts are pinged strictly one after another in list order, so the first
     * answering host in Global.serverHosts order wins.
     */
    private val maxConcurrentPings = 1

    fun fetchHostnames(
        serverData: ServerData,
        callback: (ServerData?, String?) -> Unit,
    ) {
        resultCallback = callback
        showProgress = true
        cancelCallback = null
        // A fresh scope is built on every call, because cancelling the dialog cancels the previous
        // scope and a cancelled scope launches nothing more.
        scope = CoroutineScope(Dispatchers.IO)
        SharedPreference.getInstance().loadVpnPrefs(context)
        if (showProgress) {
            dialog = FindServerDialog(context)
            // Cancelling the dialog stops all pending pings
            dialog!!.showSearching(context.getString(R.string.searching)) {
                scope.cancel()
                resultCallback?.invoke(null, "FIND_CANCELED")
            }
        }

        CoroutineScope(Dispatchers.Default).launch {
            val rawServers =
                Global.serverHosts
                    .filter {
                        // A host matches only when its country equals the code looked up for the
                        // requested country name and its city equals the requested city exactly.
                        it.country == CountryCodes().getCodeForCountry(serverData.country) &&
                            it.city == serverData.city
                    }
            hostnames.clear()
            hostnames.addAll(
                rawServers.map {
                    Hostname(
                        Util.buildCityIpCode(
                            it.city,
                            it.server,
                        ),
                        it.server,
                        0,
                    )
                },
            )
            withContext(Dispatchers.Main) {
                if (hostnames.size > 0) {
                    hostnameQueue.clear()
                    hostnames.forEach { hostnameQueue.offer(it) }
                    completedPings = 0
                    // A success or a cancel leaves its ping counted as in flight.
                    pingsInFlight = 0
                    this@FindFirstAvailable.serverData = serverData
                    searching = true

                    // Start up to maxConcurrentPings pings at once, here on the main thread, where
                    // the counters change, so a ping that ends at once cannot let a second start.
                    // This only seeds the first batch; the remaining hostnames are pulled from
                    // the queue by launchPing after each failure.
                    while (pingsInFlight < maxConcurrentPings) {
                        val hostname = hostnameQueue.poll() ?: break
                        pingsInFlight++
                        scope.launch { launchPing(hostname) }
                    }
                } else {
                    dialog?.dialog?.dismiss()
                    resultCallback?.invoke(null, "NO_SERVER_AVAILABLE")
                }
            }
        }
    }

    /**
     * Pings one host. Success ends the search and skips the counters, while failure updates
     * progress, may report that no server answered, and chains the next host from the queue.
     */
    private suspend fun launchPing(hostname: Hostname) {
        // A null address gives a null ping and counts as a failure.
        val ping = hostname.hostname?.let { Util().ping(it) }
        // A non-zero ping means the server answered
        if (ping != 0 && ping != null) {
            withContext(Dispatchers.Main) {
                val ip = hostname.hostname!!
                val name = hostname.id!!
                dialog?.dialog?.dismiss()
                resultCallback?.invoke(
                    ServerData(
                        serverData?.country!!,
                        serverData!!.city,
                        ip,
                        name,
                        serverData!!.id,
                    ),
                    "FIND_SUCCESS",
                )
            }
            return
        } else {
            withContext(Dispatchers.Main) {
                pingsInFlight--
                completedPings++
            }
            if (showProgress) {
                withContext(Dispatchers.Main) {
                    // Progress is the share of hosts that failed: with 4 hosts, after the first
                    // failure completedPings is 1, giving 25.0, and 25 is set. When all 4 fail the
                    // value is 100.0, which is skipped because the dialog is dismissed just below.
                    val progress = (completedPings / hostnames.size.toDouble()) * 100
                    if (progress != 100.0) {
                        dialog!!.progressIndicator.setProgress(progress.toInt())
                    }
                }
            }
            if (!searching) {
                return
            }
            // Once every host has failed, this reports NO_SERVER_AVAILABLE, and clearing searching
            // makes any later failure return at the check above.
            if (completedPings == hostnames.size) {
                searching = false
                withContext(Dispatchers.Main) {
                    dialog?.dialog?.dismiss()
                    resultCallback?.invoke(null, "NO_SERVER_AVAILABLE")
                }
            }
            // Continue with the next queued hostname, if any
            withContext(Dispatchers.Main) {
                // After the last failure the queue is empty, so poll returns null and nothing
                // further is launched.
                hostnameQueue.poll()?.let { nextHostname ->
                    pingsInFlight++
                    scope.launch { launchPing(nextHostname) }
                }
            }
        }
    }

}
