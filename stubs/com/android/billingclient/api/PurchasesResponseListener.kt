package com.android.billingclient.api

/**
 * Stand-in for the Play Billing purchases query listener.
 */
fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}
