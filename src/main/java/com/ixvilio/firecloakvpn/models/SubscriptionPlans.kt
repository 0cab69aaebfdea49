package com.ixvilio.firecloakvpn.models

/**
 * One plan of the app_subscription collection; id is the store product id.
 */
data class SubscriptionPlans(
    val id: String?,
    val duration: String,
    val price: String?,
    val currencySymbol: String,
    val description: String
) {
    val productId: String?
        get() = id
    val title: String
        get() = duration
    /**
     * The currency symbol and price are joined with no space, for example "$" and "4.99" give
     * "$4.99". A null price prints as the text "null".
     */
    val badge: String
        get() = "$currencySymbol$price"
    /**
     * For example, "$", "4.99" and "1 Month" give "$4.99 / 1 Month".
     */
    val subtitle: String
        get() = "$currencySymbol$price / $duration"
}
