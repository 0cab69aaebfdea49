/*
 * Routes taps in the subscription dialog by action code. The default action checks the dialog's
 * initialized flag, which SubscriptionBillingListener clears while a purchase is being
 * acknowledged.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.content.Intent
import android.view.View
import com.ixvilio.firecloakvpn.MainActivity

// Action 0 closes, 1 restarts at MainActivity, otherwise closes only when no purchase is in progress.
class SubscriptionNavClickListener(private val subscriptionDialog: SubscriptionDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> subscriptionDialog.finish()
            1 -> {
                val i = Intent(subscriptionDialog, MainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK clears the existing task, so MainActivity
                // starts in a fresh one.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                subscriptionDialog.startActivity(i)
            }
            else -> {
                if (subscriptionDialog.initialized) {
                    subscriptionDialog.finish()
                }
            }
        }
    }
}
