/*
 * Runs as a Runnable that refreshes the main screen from purchase results. It redraws the server
 * info and may switch on split tunnelling with a notice. It finishes start-up if the loading
 * overlay is still up. It then shows or hides the premium views according to the global flag and
 * stores the purchases as the session list.
 */
package com.ixvilio.firecloakvpn

import android.view.View
import com.android.billingclient.api.Purchase
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Notification
import kotlin.jvm.internal.Ref

class PurchaseUiUpdater(
    private val activity: MainActivity,
    private val acknowledgedCount: Ref.IntRef,
    private val isLoadingScreenActive: Boolean,
    private val purchases: List<Purchase>
) : Runnable {


    override fun run() {

        activity.updateServerInfo(activity.viewModel.countryName, activity.viewModel.cityName)

        // NOTIFYING ONCE FOR VERSION "0" WHEN NOTHING IS ACKNOWLEDGED
        if (Global.appVersionCode == "0" && acknowledgedCount.element == 0) {
            // Checking the setting first keeps the notice from showing again once split tunnelling
            // is already on.
            if (!activity.viewModel.isSplitTunnelingEnabled) {
                activity.viewModel.isSplitTunnelingEnabled = true
                activity.animate.showNotification(
                    activity.getString(R.string.message_split_enable),
                    Notification.STATUS_SUCCESS,
                    true
                )
            }
        }

        // CHECKING LOADING SCREEN
        if (activity.binding.lytLoading.visibility == View.VISIBLE &&
            isLoadingScreenActive) activity.onInitComplete()

        // UPDATING PURCHASES
        if (Global.isFlagEnabled) {
            if (activity.binding.lytLoading.visibility != View.VISIBLE) activity.binding.tvPremium.visibility = View.VISIBLE
            activity.binding.navigationView.root.menu.findItem(R.id.nav_subscription_plan).title = "PRO Account"

            // UPDATING SESSION DATA
            Global.sessionList = purchases

            activity.binding.adContainer.visibility = View.GONE

        } else {
            // While the loading overlay is visible, this early return leaves the premium label as
            // it is.
            if (activity.binding.lytLoading.visibility == View.VISIBLE) return
            activity.binding.tvPremium.visibility = View.GONE
        }
    }
}
