/*
 * Picks the server location with the lowest average ping from a list of cities, testing the cities
 * one at a time. startSearch resets the shared state and calls fetchHostnames. fetchHostnames
 * gathers up to four hosts of the current city off the main thread, queues them and starts
 * pinging. Each launchPing pings one host on the IO scope, then records the result on the main
 * thread. It then starts the next queued host or, after the city's last host, scores the city and
 * moves on. Progress is reported after each city, and onBestLocationFound is called once every
 * city has been tried.
 */
package com.ixvilio.firecloakvpn.utils

import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerLocation
import java.util.concurrent.LinkedBlockingQueue
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindBestLocation {

    private var activePings = 0
    private var completedPings = 0
    private var bestLocation: ServerLocation? = null
    private var bestLatency: Long = 0
    private lateinit var onBestLocationFound: (ServerLocation, Int,String) -> Unit
    private lateinit var progressCallBack: (Int) -> Unit
    private lateinit var cityList:List<ServerLocation>
    private var totalLatency = 0
    private var successfulPings = 0
    private var cityIndex = 0
    /**
     * Replaced by startSearch for each search; all pings are launched in this scope.
     */
    var scope = CoroutineScope(Dispatchers.IO)
    private var hostnames = mutableListOf<Hostname>()
    private val hostnameQueue = LinkedBlockingQueue<Hostname>()
    /**
     * With a value of 1, a city's hosts are pinged one after another.
     */
    private val maxParallel = 1
    /**
     * When false, launchPing still counts the finished ping but neither scores the city nor starts
     * another host; fetchHostnames sets it back to true for each city.
     */
    var active = true

    private fun fetchHostnames() {
        val scopeJob = CoroutineScope(Dispatchers.Default)
        scopeJob.launch {
            var filteredList =
                Global.serverHosts.filter { it.country == CountryCodes().getCodeForCountry(cityList[cityIndex].country!!) && it.city == cityList[cityIndex].city }

            var list = filteredList.map { Hostname(Util.buildCityIpCode(it.city, it.server), it.server, 0) }.toMutableList()

            withContext(Dispatchers.Main) {
                if (list.size > 0) {
                    hostnames.clear()
                    // More than four hosts are shuffled and cut to four, so nine hosts yield a
                    // random four.
                    if (list.size > 4) {
                        list.shuffle(Random)
                        hostnames = list.subList(0, 4)
                    } else {
                        hostnames = list
                    }
                    hostnameQueue.clear()
                    hostnames.forEach { hostnameQueue.offer(it) }
                    // These counters are per city and are reset before the city's first ping
                    // starts.
                    completedPings = 0
                    totalLatency = 0
                    successfulPings = 0
                    active = true
                    while (activePings < maxParallel) {
                        val next = hostnameQueue.poll() ?: break
                        activePings++
                        scope.launch { launchPing(next) }
                    }

                } else {
                    // A city with no hosts still reports progress: city 2 of 10 gives 2/10*50 = 10
                    // plus a random 1 to 9, so 11 to 19.
                    val progress =
                        (cityIndex.toDouble() / cityList.size * 50).toInt() + Random.nextInt(1, 10)
                    progressCallBack(progress)
                    cityIndex++
                    if (cityIndex < cityList.size) {
                        fetchHostnames()
                    } else {
                        // If no city was ever scored, the first city of the list is reported.
                        bestLocation?.let {
                            onBestLocationFound(it,progress,"FIND_SUCCESS")
                        } ?: onBestLocationFound(cityList[0],progress,"FIND_SUCCESS")
                    }
                }
            }
        }
    }


    private suspend fun launchPing(hostname: Hostname) {
        val latency = hostname.hostname?.let { Util().ping(it) }
        // The counters change only on the main thread, where the pings are started, so a ping that
        // ends at once cannot let a second host of the city start beside it.
        withContext(Dispatchers.Main) {
            // A null or zero latency counts as a failed ping: it completes the host but adds
            // nothing to the average.
            if (latency != null && latency != 0) {
                successfulPings++
                totalLatency += latency
            }
            activePings--
            completedPings++
            if (!active) return@withContext
            if (completedPings == hostnames.size) {
                if (successfulPings != 0) {
                    // The average uses integer division: 120 and 85 give 205/2 = 102, which
                    // becomes the best if it is lower. A city where every ping failed is never
                    // chosen.
                    if (bestLocation == null || bestLatency > totalLatency / successfulPings) {
                        bestLocation = cityList[cityIndex]
                        bestLatency = (totalLatency / successfulPings).toLong()
                    }
                }
                val progress =
                    (cityIndex.toDouble() / cityList.size * 50).toInt() + Random.nextInt(1, 10)
                progressCallBack(progress)
                cityIndex++
                if (cityIndex <  cityList.size) {
                    fetchHostnames()
                } else {
                    bestLocation?.let {
                        onBestLocationFound(it,progress,"FIND_SUCCESS")
                    } ?: onBestLocationFound(cityList[0],progress,"FIND_SUCCESS")
                }
            } else {
                // Only a city still pinging chains its next host; once it is done the queue is the
                // next city's, which fetchHostnames starts itself.
                hostnameQueue.poll()?.let {
                    activePings++
                    scope.launch { launchPing(it) }
                }
            }
        }
    }

    fun startSearch(
        cityList:List<ServerLocation>,
        progressCallBack: (Int) -> Unit,
        onBestLocationFound: (ServerLocation, Int,String) -> Unit){
        this.cityList = cityList
        this.onBestLocationFound = onBestLocationFound
        this.progressCallBack = progressCallBack
        // cityList needs at least one city, because fetchHostnames and the fallback both index
        // into it.
        bestLatency = 0
        bestLocation = null
        cityIndex = 0
        // A cancelled search's ping never reaches the main thread to count itself off.
        activePings = 0
        scope = CoroutineScope(Dispatchers.IO)
        fetchHostnames()
    }

}
