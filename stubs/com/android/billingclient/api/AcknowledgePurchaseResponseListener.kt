package com.android.billingclient.api

/**
 * Stand-in for the Play Billing acknowledgement listener.
 */
fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
