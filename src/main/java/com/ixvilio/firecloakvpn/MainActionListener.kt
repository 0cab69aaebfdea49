/*
 * Routes the main screen's callbacks into MainActivity through one class that implements four
 * listener interfaces, and the constructor's action code decides which branch of onActivityResult
 * or onFailure runs. A VPN-permission result either continues with prepareVpn or resets the state
 * to DISCONNECTED and shows an error notice. A server-list result copies the chosen location into
 * the shared view model, refreshes the server card and starts the force-stop timer. It then either
 * stops the running tunnel so a new connection can follow, or prepares a connection at once.
 * Drawer picks open one of five screens, failures reload a stored copy, and a consent update may
 * show the consent form.
 */
package com.ixvilio.firecloakvpn

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.GravityCompat
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.ixvilio.firecloakvpn.ui.views.FaqActivity
import com.ixvilio.firecloakvpn.ui.views.LogsActivity
import com.ixvilio.firecloakvpn.ui.views.SettingsActivity
import com.ixvilio.firecloakvpn.ui.views.SplitTunnelingActivity
import com.ixvilio.firecloakvpn.ui.views.SubscriptionPlanActivity
import com.ixvilio.firecloakvpn.utils.Notification

/**
 * The main screen's callbacks, chosen by action: 0 VPN permission result, 1 server list result,
 * 2 notification permission result, 3 drawer item, 4 locations fetch failure, 5 settings fetch
 * failure, 6 consent information updated.
 */
class MainActionListener<T>(
    private val activity: MainActivity,
    private val action: Int
) : ActivityResultCallback<T>, NavigationView.OnNavigationItemSelectedListener, OnFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * Actions 0 and 1 cast the result to ActivityResult, so their launchers must use a contract
     * that yields one. Every other action, including 2, only logs the result.
     */
    override fun onActivityResult(result: T) {
        when (action) {
            0 -> {
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                    activity.prepareVpn(false)
                } else {
                    activity.updateConnectionState("DISCONNECTED")
                    activity.animate.showNotification(
                        activity.getString(R.string.vpn_permission_denied), Notification.STATUS_ERROR, true)
                }
            }
            1 -> {
                val data = (result as ActivityResult).data
                // A cancelled pick, or one that returns no Intent, leaves the current server and
                // connection untouched.
                if (result.resultCode != Activity.RESULT_OK || data == null) return
                // The auto-select row sends country "none": any location will do.
                if (data.getStringExtra("COUNTRY_NAME") == "none") {
                    activity.connectRandomServer()
                    return
                }
                val viewModel = activity.viewModel
                viewModel.countryName = data.getStringExtra("COUNTRY_NAME").orEmpty()
                viewModel.cityName = data.getStringExtra("CITY_NAME").orEmpty()
                viewModel.hostname = data.getStringExtra("HOSTNAME").orEmpty()
                viewModel.hostnameId = data.getStringExtra("HOSTNAME_ID").orEmpty()
                viewModel.premiumFlag = data.getStringExtra("PREMIUM").orEmpty()
                activity.updateServerInfo(viewModel.countryName, viewModel.cityName)
                activity.startForceStopTimer()
                // With a live tunnel, isAutoConnect is set before stopVpnThread so the flag is
                // already in place when the stop is reported. Without a live tunnel, the new
                // server is prepared directly.
                if (viewModel.connectionStatus == "CONNECTED") {
                    // Reconnect once the current tunnel reports DISCONNECTED
                    viewModel.isAutoConnect = true
                    activity.stopVpnThread()
                } else {
                    activity.prepareVpn(false)
                }
            }
            else -> Log.d("PERMISSION", "notification permission granted: $result")
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val screen = when (item.itemId) {
            R.id.nav_settings -> SettingsActivity::class.java
            R.id.nav_split_tunneling -> SplitTunnelingActivity::class.java
            R.id.nav_logs -> LogsActivity::class.java
            R.id.nav_faq -> FaqActivity::class.java
            R.id.nav_subscription_plan -> SubscriptionPlanActivity::class.java
            else -> null
        }
        if (screen != null) activity.startActivity(Intent(activity, screen))
        activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Returning false for an unknown item keeps NavigationView from marking it as selected.
        // The drawer closes either way.
        return screen != null
    }

    /**
     * The cloud documents could not be read: the copies in the local database are used instead.
     */
    override fun onFailure(e: Exception) {
        Log.e("Error", e.toString())
        // Only action 4 reloads locations. Action 5, and any other code, reloads settings.
        if (action == 4) activity.fetchServerLocationsFromDB() else activity.fetchSettingFromDB()
    }

    override fun onConsentInfoUpdateSuccess() {
        // The form loads and shows only if the platform reports that consent is still required.
        // The dismissal goes to a ConsentDismissListener bound to the activity.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentDismissListener(activity))
    }
}
