package com.ixvilio.firecloakvpn.utils

import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FetchRandomServer {

    /**
     * Each call overwrites this, so a slower earlier lookup reports to the newest callback.
     */
    private var callback: ((serverData: ServerData, result: String) -> Unit)? = null

    fun pickRandomServer(latestData: ServerData, callback: ((serverData: ServerData, result: String) -> Unit))
    {
        this.callback = callback

        val coroutineScope = CoroutineScope(Dispatchers.Default)
        coroutineScope.launch {
            // Matches on both the country code mapped from latestData.country and the exact city,
            // so a server in a same-named city of another country is never picked.
            val matchingServers: List<ServerInfo> = Global.serverHosts.filter { it.country == CountryCodes().getCodeForCountry(latestData.country) && it.city == latestData.city }
            val candidates: MutableList<Hostname> = mutableListOf()
            matchingServers.forEach { candidates.add(Hostname(Util.buildCityIpCode(it.city, it.server),it.server,0)) }

            // The callback is delivered on the main thread
            withContext(Dispatchers.Main) {
                if(candidates.size > 0)
                {
                    val rand = Util.randomInt(candidates.size)
                    // Both picks index with the same rand, so address and id always come from one
                    // server; the new ServerData keeps the country, city and server type of latestData.
                    val serverData = ServerData(latestData.country, latestData.city, candidates[rand].hostname!!, candidates[rand].id!!, latestData.serverType)
                    this@FetchRandomServer.callback?.invoke(serverData,"FIND_SUCCESS")
                }
                else
                {
                    // With no match, latestData is handed back unchanged.
                    this@FetchRandomServer.callback?.invoke(latestData,"NO_SERVER_AVAILABLE")
                }
            }
        }
    }
}
