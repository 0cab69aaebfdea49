package com.android.billingclient.api

/**
 * Stand-in for the Play Billing product query listener.
 */
fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}
