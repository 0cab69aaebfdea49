/*
 * Click handler for the subscription plan screen that finishes the activity whatever action number
 * it was built with.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View

class SubscriptionPlanClickListener(private val activity: SubscriptionPlanActivity, private val action : Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            else -> activity.finish()
        }
    }
}
