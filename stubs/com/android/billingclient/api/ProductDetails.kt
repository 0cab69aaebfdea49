package com.android.billingclient.api

/**
 * Stand-in for Play Billing product details. Tests make them and put them in
 * BillingClient.knownProducts.
 */
class ProductDetails(
    val productId: String,
    val productType: String = BillingClient.ProductType.SUBS,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null
) {

    class OneTimePurchaseOfferDetails(val offerToken: String)
}
