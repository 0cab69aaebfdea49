/*
 * Loads the cached server list on the calling coroutine, rewriting every "Virtual" in the raw JSON
 * text to "Mumbai" before Gson builds the ServerInfo objects.
 */
package com.ixvilio.firecloakvpn

import com.google.gson.Gson
import com.ixvilio.firecloakvpn.models.ServerInfo
import com.ixvilio.firecloakvpn.utils.Global
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Overwrites Global.serverHosts with the list cached under id 1 and then cancels ioScope.
 */
suspend fun fetchServersFromDb(ioScope: CoroutineScope) {
    val results = MyApplication.database.jsonDao().getJsonById(1)
    val json = results.jsonString
    val gson = Gson()
    val localData = json.replace("Virtual", "Mumbai")
    val listData = gson.fromJson(localData, Array<ServerInfo>::class.java)

    Global.serverHosts = listData.toMutableList()

    ioScope.cancel()
}
