/*
 * Checks connectivity by pinging a fixed list of hosts, the first being the saved ipUrl, one at a
 * time from a queue on a Default-dispatcher scope. A ping with a non-null, non-zero result reports
 * true to the callback on the main thread and launches no further ping. Each failure counts toward
 * completion and starts the next host; false is reported only once the failure count equals the
 * host list size. startTest must run first, since it fills the queue and stores the callback.
 */
package com.ixvilio.firecloakvpn.utils

import com.ixvilio.firecloakvpn.models.Hostname
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestConnection {

    private val hostnames = ArrayList<Hostname>()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * With a limit of one, hosts are tried strictly in list order.
     */
    private val maxConcurrentPings = 1
    private val hostnameQueue: LinkedBlockingQueue<Hostname> = LinkedBlockingQueue()
    private var activePings = 0
    private var completedPings = 0
    private var resultCallback: ((Boolean) -> Unit)? = null

    fun startTest(callback: (Boolean) -> Unit) {
        hostnames.add(Hostname("1", SharedPreference.getInstance().ipUrl, 0))
        hostnames.add(Hostname("2", "qq.com", 0))
        hostnames.add(Hostname("3", "youku.tv", 0))
        hostnames.add(Hostname("4", "dzen.ru", 0))
        hostnames.add(Hostname("5", "mail.ru", 0))
        hostnames.add(Hostname("6", "aparat.com", 0))
        // Store callback for later use
        resultCallback = callback
        hostnameQueue.clear()
        for (hostname in hostnames) {
            hostnameQueue.offer(hostname)
        }
        completedPings = 0
        scope.launch {
            startPings()
        }
    }

    private fun startPings() {
        // Because of the limit of one, this loop starts at most one ping per call.
        while (activePings < maxConcurrentPings && !hostnameQueue.isEmpty()) {
            launchPingProcess()
        }
    }

    private fun launchPingProcess() {
        // poll returns null on an empty queue, so once the last host is taken the chain ends
        // quietly.
        val hostname = hostnameQueue.poll() ?: return
        activePings++
        scope.launch {
            launchPing(hostname)
        }
    }

    private suspend fun launchPing(hostname: Hostname) {
        val pingResponse = hostname.hostname?.let {
            Util().ping(
                it
            )
        }
        // A null hostname or a ping result of 0 both count as failure.
        if (pingResponse != null && pingResponse != 0) {
            withContext(Dispatchers.Main) {
                resultCallback?.invoke(true)
            }
        } else {
            activePings--
            completedPings++
            withContext(Dispatchers.Main) {
                // Worked example: with six hosts that all fail, the sixth failure makes
                // completedPings 6, equal to the size 6, so false is reported once.
                if (completedPings == hostnames.size) {
                    resultCallback?.invoke(false)
                }
            }
            withContext(Dispatchers.Main) {
                launchPingProcess()
            }
        }
    }
}
