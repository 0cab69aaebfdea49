/*
 * Applies a billing outcome to SubscriptionPlanActivity's views, and is posted to the UI thread
 * through runOnUiThread.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View

import com.ixvilio.firecloakvpn.ui.dialogs.DialogClickListener
import com.ixvilio.firecloakvpn.utils.Global

class SubscriptionUiRunnable(private val activity: SubscriptionPlanActivity, private val code: Int): Runnable {

    override fun run() {
        // Code 0 only hides the connection status. Any other value also shows the one-button
        // dialog and sets Global.isFlagEnabled, which stops InterstitialLoadCallback from showing
        // a loaded ad.
        when (code) {
            0 -> {
                activity.binding.TVConnectionStatus.root.visibility = View.GONE
            }
            else -> {
                activity.binding.layoutCustomDialog.dialogCustomOneButton.visibility = View.VISIBLE
                activity.binding.TVConnectionStatus.root.visibility = View.GONE
                activity.binding.layoutCustomDialog.dialogCustomOneButton.setOnClickListener(
                    DialogClickListener(15))
                Global.isFlagEnabled = true
            }
        }
    }

}
