package com.android.billingclient.api

/**
 * Stand-in for a Play Billing purchase. Tests make them (a product id list, a token, a state) and
 * put them in BillingClient.heldPurchases.
 */
class Purchase(
    private val productIds: List<String>,
    val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED,
    isAcknowledged: Boolean = false
) {

    var isAcknowledged = isAcknowledged
        internal set

    /**
     * The ids of the products bought.
     */
    fun a(): List<String> = productIds

    object PurchaseState {
        const val PURCHASED = 1
    }
}
