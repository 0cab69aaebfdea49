package com.android.billingclient.api

/**
 * Stand-in for the Play Billing connection listener; the stand-in client only ever reports a
 * finished setup.
 */
interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
