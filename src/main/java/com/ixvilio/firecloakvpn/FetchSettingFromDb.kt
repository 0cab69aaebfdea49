/*
 * Rebuilds settings from the text cached under id 3, which is letter-shifted back before Gson
 * parses it into Setting objects. Only the first element is used, for server notes, the
 * comma-split port list and one credential named "0". Consent is requested and onInitComplete runs
 * on the main dispatcher, after which the passed scope is cancelled.
 */
package com.ixvilio.firecloakvpn

import com.google.gson.Gson
import com.ixvilio.firecloakvpn.models.Credentials
import com.ixvilio.firecloakvpn.models.Setting
import com.ixvilio.firecloakvpn.utils.Global
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun fetchSettingFromDb(activity: MainActivity, scope: CoroutineScope) {
    val results = MyApplication.database.jsonDao().getJsonById(3)
    val builder = StringBuilder()
    val original = results.jsonString
    // Shift every letter three places back in the alphabet
    for (i in original.indices) {
        var c: Char = original[i]
        if (Character.isLetter(c)) {
            val base = if (Character.isUpperCase(c)) 'A'.code else 'a'.code
            // Example: 'D' gives 3+23=26, and 26%26=0, so it becomes 'A'; digits and punctuation
            // pass through unchanged.
            c = ((c.code - base + 23) % 26 + base).toChar()
        }
        builder.append(c)
    }
    val decrypted = builder.toString()
    val gson = Gson()

    val listData = gson.fromJson(decrypted, Array<Setting>::class.java).toMutableList()
    // An empty array makes listData[0] throw before any state is set.
    activity.viewModel.serverNotes = listData[0].configuration
    Global.vpnPorts = ArrayList(listData[0].ports.split(","))

    withContext(Dispatchers.Main) {
        activity.requestConsent()
    }

    val list = Credentials(name = "0", userName = listData[0].userName, passWord = listData[0].passWord)
    activity.viewModel.selectedServers.add(list)
    activity.viewModel.sortCredList()

    withContext(Dispatchers.Main) {
        activity.onInitComplete()
    }
    scope.cancel()
}
