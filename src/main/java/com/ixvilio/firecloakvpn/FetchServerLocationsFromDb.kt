/*
 * Reads the server-location JSON cached under id 2 and parses it into Global.serverList. Entries
 * with status "1" and isPremium "0" are also copied into the view model's locationList. Then
 * onServerLocationsLoaded runs on the main dispatcher, and the passed scope is cancelled, so
 * callers must not reuse it.
 */
package com.ixvilio.firecloakvpn

import android.util.Log
import com.google.gson.Gson
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Global
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun fetchServerLocationsFromDb(activity: MainActivity, scope: CoroutineScope) {
    val localResults = MyApplication.database.jsonDao().getJsonById(2)
    val gson = Gson()
    var localData: String = localResults.jsonString
    // The replacement works on the raw text before parsing, so it hits every field that contains
    // the word.
    localData = localData.replace("Virtual", "Mumbai")
    val listData = gson.fromJson(localData, Array<ServerLocation>::class.java)
    Global.serverList = listData.toMutableList()
    Global.serverList.forEach {
        try {
            if (it.status == "1" && it.isPremium == "0") {
                activity.viewModel.locationList.add(it)
            }
        } catch (e: NumberFormatException) {
            Log.e("NumberFormatException", e.toString())
        }
    }
    withContext(Dispatchers.Main) {
        onServerLocationsLoaded(activity)
    }
    scope.cancel()
}
