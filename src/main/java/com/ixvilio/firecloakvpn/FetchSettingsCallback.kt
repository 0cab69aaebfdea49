/*
 * Applies the settings document read from Firestore. Ad unit ids and switches, ports and server
 * notes go into Global and the view model, and each entry of the credentials map becomes a
 * Credentials. Announcement, what's-new and update dialogs are shown before onInitComplete. When
 * the document has no data, or a NullPointerException occurs while reading it,
 * activity.fetchSettingFromDB is called instead.
 */
package com.ixvilio.firecloakvpn

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.ixvilio.firecloakvpn.models.Credentials
import com.ixvilio.firecloakvpn.ui.dialogs.UpdateDialog
import com.ixvilio.firecloakvpn.utils.AppConstants
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference

class FetchSettingsCallback(private val activity: MainActivity) : Function1<DocumentSnapshot, Unit> {
    override fun invoke(result: DocumentSnapshot) {
        if (result.data != null) {
            try {
                val admobSettings = result.get("admob_settings") as Map<*, *>
                val announcementText = result.get("announcement") as String

                val whatsNew = result.get("whats_new") as Map<*, *>
                val credentials = result.get("credentials") as Map<*, *>
                val update  = result.get("update") as Map<*, *>

                activity.viewModel.serverNotes = result.get("configuration") as String
                val serverVersion = result.get("server_version") as String
                Global.vpnPorts = result.get("ports") as ArrayList<*>

                val interstitialOnConnect = admobSettings["interstitial_on_connect"] as Map<*, *>
                val banner = admobSettings["banner"] as Map<*, *>
                val rewarded = admobSettings["rewarded"] as Map<*, *>
                val appOpen = admobSettings["app_open"] as Map<*, *>

                // toString on a missing id yields the text "null", not a null value.
                Global.rewardedAdUnitId = rewarded["id"].toString()
                // The cast binds tighter than ==, so a missing status makes the switch false
                // instead of throwing.
                Global.rewardedAdEnabled = rewarded["status"] as String? == "1"

                Global.interstitialAdUnitId = interstitialOnConnect["id"].toString()
                Global.interstitialAdEnabled = interstitialOnConnect["status"] as String? == "1"

                Global.bannerAdUnitId = banner["id"].toString()
                Global.bannerAdEnabled = banner["status"] as String? == "1"

                val appOpenId = appOpen["id"] as String?
                val appOpenEnabled = !SharedPreference.getInstance().firstOpen && appOpen["status"] as String? == "1"
                Global.appVersionCode = admobSettings["admob_status"] as String?
                Global.adsLiveMode = admobSettings["live_mode"] as String?

                if (Global.appVersionCode == "0") {
                    // When admob_status is "0", purchases are queried if billing is ready;
                    // otherwise billing setup is started.
                    if (activity.billingClient.isReady) {
                        activity.queryPurchases(false)
                    } else {
                        activity.startBillingSetup()
                    }
                }
                activity.requestConsent()
                // Each key becomes a Credentials name, with username and password taken from its
                // nested map; sortCredList runs once, after all entries are added.
                for ((key, value) in credentials) {
                    val nestedMap = value as Map<*, *>
                    val list = Credentials(name = key as String, userName = nestedMap["username"] as String, passWord = nestedMap["password"] as String)
                    activity.viewModel.selectedServers.add(list)
                }

                activity.viewModel.sortCredList()
                
                // The dialog shows only for non-empty text that differs from the stored text, and
                // saving it first keeps the same text from showing again on the next load.
                if (SharedPreference.getInstance().announcement != announcementText) {
                    if (announcementText.isNotEmpty()) {
                        if (!activity.isFinishing) {
                            SharedPreference.saveString(activity.activity!!, AppConstants.Companion.PREFERENCES.ANNOUNCEMENT.name, announcementText)
                            activity.announcementDialog?.showAnnouncement(announcementText)
                        }
                    }
                }
                // An empty announcement clears the stored text, so an earlier text that comes back
                // later is shown again.
                if (announcementText.isNotEmpty())
                    Global.logLines.add("[Announcement]: $announcementText")
                else
                    SharedPreference.saveString(activity.activity!!, AppConstants.Companion.PREFERENCES.ANNOUNCEMENT.name, "")
                // Content is looked up under key "34" and skipped unless the stored
                // findVersionNumber differs; null or empty content shows nothing.
                if (SharedPreference.getInstance().findVersionNumber != "34") {
                    if (!activity.isFinishing) {
                        val content = whatsNew["34"] as String?
                        if (!content.isNullOrEmpty()) {
                            activity.whatsNewDialog?.showContent(content)
                        }
                    }
                }
                if (!activity.isFinishing) {
                    // The update dialog opens when version is non-empty and not "34"; a missing
                    // message becomes an empty string.
                    val version = update["version"] as String?
                    val message = update["message"] as String?
                    if (!version.isNullOrEmpty() && "34" != version) {
                        UpdateDialog(activity.activity!!).showUpdateDialog(if (!message.isNullOrEmpty()) message else "")
                    }
                }
                activity.onInitComplete()
            } catch (e: NullPointerException) {
                Log.e("Error", e.toString())
                activity.fetchSettingFromDB()
            }
        } else {
            // Null data means the document does not exist.
            activity.fetchSettingFromDB()
        }
    }
}
