package com.android.billingclient.api

/**
 * Stand-in for the Play Billing purchases listener; purchases is null when nothing was bought.
 */
fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}
