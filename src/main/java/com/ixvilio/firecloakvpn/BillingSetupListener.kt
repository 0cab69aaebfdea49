/*
 * Handles Play Billing connection callbacks for MainActivity and shares its googlePlayConnectTimer
 * with it. A successful setup queries purchases and stops that timer. A disconnect also stops the
 * timer, ends loading if it is still showing, and logs.
 */
package com.ixvilio.firecloakvpn

import android.view.View
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Billing client state listener.
 */
internal class BillingSetupListener(private val activity: MainActivity) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any other response code does nothing here, so the fallback timer keeps running.
        if (billingResult.responseCode == BillingResponseCode.OK) {
            activity.appendLog(activity.getString(R.string.billing_query))
            activity.queryPurchases(isFirstVerification = true)
            // Cancel fallback timer if setup succeeds
            activity.googlePlayConnectTimer?.cancel()
            activity.googlePlayConnectTimer = null
        }
    }
    override fun onBillingServiceDisconnected() {
        activity.googlePlayConnectTimer?.cancel()
        activity.googlePlayConnectTimer = null
        // Init is completed here only while the loading layout is visible, so a lost billing
        // service can still end the loading state.
        if (activity.binding.lytLoading.visibility == View.VISIBLE) {
            activity.onInitComplete()
        }
        activity.appendLog(activity.getString(R.string.billing_disconnected))
    }
}
