/*
 * Picks the lowest-latency host for a requested country and city and reports it through onResult.
 * start filters Global.serverHosts on a background dispatcher, then on the main thread queues up
 * to 20 matches and starts pinging. Each finished ping updates the counters and progress, may
 * record a new best, and starts the next queued host, so hosts are pinged one after another. Once
 * every host is done, onResult gets the best host with FIND_SUCCESS or, if none answered, a server
 * from FetchRandomServer; stopPingProcess cancels the search instead.
 */
package com.ixvilio.firecloakvpn.utils

import android.content.Context
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.ui.dialogs.FindServerDialog
import java.util.concurrent.LinkedBlockingQueue
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindBestServer(private val context: Context) {
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private var hostnames: MutableList<Hostname> = mutableListOf()
    private val hostnameQueue = LinkedBlockingQueue<Hostname>()
    /**
     * Caps how many pings run at once; with 1, startPings launches a single ping and each finished
     * ping launches the next through launchPingProcess.
     */
    private val maxParallelPings = 1
    private var runningPings = 0
    private var completedPings = 0
    /**
     * Zero means no host has answered yet; a ping result of 0 is never taken as best, so 0 at the
     * end marks that no host answered.
     */
    private var bestLatency = 0
    private var bestAddress = ""
    private var bestId = ""
    private var bestServer: ServerData? = null
    var onResult: ((ServerData?, String) -> Unit)? = null
    var dialog: FindServerDialog? = null
    private var showDialog = false
    private var onProgress: ((Int) -> Unit)? = null
    private var progressOffset = 0
    /**
     * Cleared by stopPingProcess and checked after each ping and in the fallback callback, so a
     * cancelled search gives no second result.
     */
    private var isRunning = true

    fun start(
        data: ServerData,
        onResult: ((ServerData?, String) -> Unit)?,
        showDialog: Boolean,
        progressOffset: Int,
        onProgress: ((Int) -> Unit)?
    ) {
        this.onResult = onResult
        this.showDialog = showDialog
        this.progressOffset = progressOffset
        this.onProgress = onProgress
        // A cancelled scope cannot launch new coroutines, so each search needs a new one.
        scope = CoroutineScope(Dispatchers.IO)

        SharedPreference.getInstance().loadVpnPrefs(context)
        if (this.showDialog) {
            dialog = FindServerDialog(context)
            dialog!!.showSearching(context.getString(R.string.searching)) {
                stopPingProcess()
            }
        }

        // Filtering and code building run off the main thread, in the search's scope so a cancel
        // stops them too; state is then reset on Main before pinging begins.
        scope.launch(Dispatchers.Default) {
            // Hosts match on the country code derived from data.country and on the exact city
            // name.
            val filteredServers = Global.serverHosts.filter {
                it.country == CountryCodes().getCodeForCountry(data.country) &&
                        it.city == data.city
            }

            val hostCodes = filteredServers.map { host ->
                val code = Util.buildCityIpCode(host.city, host.server)
                Hostname(code, host.server, 0)
            }.toMutableList()

            withContext(Dispatchers.Main) {
                if (hostCodes.isNotEmpty()) {
                    hostnames.clear()
                    // More than 20 matches are shuffled and cut to a random 20; for example, 35
                    // matches give 20 pings, and progress is measured against 20.
                    if (hostCodes.size > 20) {
                        hostCodes.shuffle(Random)
                        hostnames = hostCodes.subList(0, 20)
                    } else
                        hostnames = hostCodes
                    hostnameQueue.clear()
                    hostnames.forEach { hostnameQueue.offer(it) }
                    completedPings = 0
                    // A cancelled search's ping never reaches the main thread to count itself off.
                    runningPings = 0
                    bestAddress = ""
                    bestLatency = 0
                    bestId = ""
                    // Kept as the fallback target and as the source of the fields not found by
                    // pinging (country, city, serverType).
                    bestServer = data
                    isRunning = true
                    startPings()
                } else {
                    dialog?.dialog?.dismiss()
                    this@FindBestServer.onResult?.invoke(
                        null,
                        "NO_SERVER_AVAILABLE"
                    )
                }
            }
        }
    }

    fun stopPingProcess() {
        // Cancels pending and running pings and a fallback lookup still under way; the result
        // callback fires here directly, not from launchPing.
        isRunning = false
        scope.cancel()
        onResult?.invoke(
            null,
            "FIND_CANCELED"
        )
    }

    private fun startPings() {
        while (runningPings < maxParallelPings) {
            val item = hostnameQueue.poll() ?: break
            runningPings++
            scope.launch { launchPing(item) }
        }
    }

    /**
     * The ping runs on the IO scope; counters, progress and the final result are then handled on
     * Main.
     */
    private suspend fun launchPing(item: Hostname) {
        val result = item.hostname?.let { Util().ping(it) }
        if (result != null) {
            // Keeps the strictly lowest nonzero latency; on a tie, the host pinged first stays
            // best.
            if (result != 0 && (bestLatency == 0 || result < bestLatency)) {
                bestLatency = result
                bestAddress = item.hostname!!
                bestId = item.id!!
            }
        }
        // The counters change only on the main thread, where the pings are started, so a ping that
        // ends at once cannot let a second host start beside it and the result be given twice.
        withContext(Dispatchers.Main) {
            runningPings--
            completedPings++
        }
        if (showDialog) {
            withContext(Dispatchers.Main) {
                // Dialog progress is the percentage of hosts done; for example, 5 of 20 gives 25.
                val p = (completedPings.toDouble() / hostnames.size) * 100
                // When every host is done but none answered, 100 is held back here; the fallback
                // sets it only when the selection preference is the best-server one.
                if (p != 100.0 || bestAddress.isNotEmpty())
                    dialog!!.progressIndicator.setProgress(p.toInt())
            }
        }

        if (onProgress != null) {
            withContext(Dispatchers.Main) {
                // External progress spans 50 points above progressOffset; for example, 10 of 20
                // done with an offset of 50 reports 75.
                val p = (completedPings.toDouble() / hostnames.size) * 50
                onProgress?.invoke((p + progressOffset).toInt())
            }
        }

        // After a cancel, no result is given and no further host is started.
        if (!isRunning)
            return

        withContext(Dispatchers.Main) {
            if (completedPings == hostnames.size) {
                // A latency of 0 after all hosts means none answered, so a random server is
                // fetched using the requested ServerData.
                if (bestLatency == 0) {
                    // No host answered a ping
                    FetchRandomServer().pickRandomServer(bestServer!!) { data, status ->
                        if (!isRunning) return@pickRandomServer
                        if (SharedPreference.getInstance()
                                .serverSelection == context.getString(R.string.best_server)
                        ) {
                            dialog?.dialog?.dismiss()
                            dialog?.progressIndicator?.setProgress(100)
                        }
                        onResult?.invoke(
                            ServerData(data.country, data.city, data.hostName, data.id, data.serverType),
                            status
                        )
                    }
                } else {
                    // Country, city and serverType come from the requested data; only the address
                    // and id come from the winning ping.
                    dialog?.dialog?.dismiss()
                    onResult?.invoke(
                        ServerData(
                            bestServer?.country!!,
                            bestServer!!.city,
                            bestAddress,
                            bestId,
                            bestServer!!.serverType
                        ), "FIND_SUCCESS"
                    )
                }
            }
        }
        // Starts the next queued host; once the queue is empty, this does nothing.
        withContext(Dispatchers.Main) {
            launchPingProcess()
        }
    }

    /**
     * Takes at most one host from the queue, so each finished ping is replaced by at most one new
     * one.
     */
    private fun launchPingProcess() {
        val item = hostnameQueue.poll() ?: return
        runningPings++
        scope.launch { launchPing(item) }
    }
}
