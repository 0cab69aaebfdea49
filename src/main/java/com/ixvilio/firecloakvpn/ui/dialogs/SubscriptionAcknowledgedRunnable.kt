package com.ixvilio.firecloakvpn.ui.dialogs

import android.view.View
import com.ixvilio.firecloakvpn.utils.Global

/**
 * Runs on the UI thread once the store acknowledged the purchase: the user is a subscriber from
 * now on and the screen closes. The code only tells the callers apart.
 */
class SubscriptionAcknowledgedRunnable(private val subscriptionDialog: SubscriptionDialog, private val code: Int) : Runnable {
    override fun run() {
        // Set before the screen closes, so what shows next already sees a subscriber.
        Global.isFlagEnabled = true
        subscriptionDialog.lytLoading.visibility = View.GONE
        subscriptionDialog.initialized = true
        subscriptionDialog.finish()
    }
}
