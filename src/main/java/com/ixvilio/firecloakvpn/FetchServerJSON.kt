package com.ixvilio.firecloakvpn

import android.util.Log
import com.google.firebase.firestore.DocumentReference
import com.google.gson.Gson
import com.ixvilio.firecloakvpn.data.local.JsonDatabase
import com.ixvilio.firecloakvpn.models.ServerInfo
import com.ixvilio.firecloakvpn.utils.Global
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.tasks.await

/**
 * Fetch the servers JSON from Firestore once.
 * Stores it locally, parses it to ServerInfo[], then cancels the given scope.
 */
internal suspend fun fetchServerJSON(
    reference: DocumentReference,
    activity: MainActivity,
    scope: CoroutineScope
) {
    try {
        val task = reference.get()
        val documentSnapshot = task.await()
        // A missing document silently does nothing; any failure of get or await is logged by the
        // outer catch.
        if (documentSnapshot != null) {
            try {
                // A missing field makes the cast throw NullPointerException, caught below; a
                // non-string value throws ClassCastException, caught by the outer handler.
                val jsonData = documentSnapshot["servers_json"] as String
                // The isServersJsonStored flag lets only the first successful fetch store and parse
                // the data.
                if (!jsonData.isNullOrEmpty() && !activity.viewModel.isServersJsonStored) {
                    activity.viewModel.isServersJsonStored = true
                    // Persist the JSON locally
                    val database: JsonDatabase = MyApplication.database
                    // The raw JSON is saved before the text replacement, so the local copy keeps
                    // the original names.
                    database.jsonDao().updateJsonString(jsonData)
                    val gson = Gson()
                    // Rename "Virtual" entries to "Mumbai"
                    val data = jsonData.replace("Virtual", "Mumbai")
                    // Parsed servers are kept in Global.serverHosts
                    Global.serverHosts = gson.fromJson(data, Array<ServerInfo>::class.java).toList()
                    // Cancelling the caller's scope stops further fetch attempts once servers are
                    // loaded.
                    scope.cancel()
                    activity.appendLog("Servers Updated!")
                }
            } catch (npe: NullPointerException) {
                Log.e("Error", npe.toString())
            }
        }
    } catch (e: Exception) {
        Log.e("Error", "get failed with ", e)
    }
}
