/*
 * Builders store their input unchecked. Play Billing's build throws when no product details are
 * given, while this stub accepts an empty list or null details.
 */
package com.android.billingclient.api

/**
 * Stand-in for the parameters of a Play Billing flow: the products to buy.
 */
class BillingFlowParams private constructor(private val productDetailsParamsList: List<ProductDetailsParams>) {

    class Builder internal constructor() {
        private var productDetailsParamsList: List<ProductDetailsParams> = emptyList()

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder {
            this.productDetailsParamsList = productDetailsParamsList
            return this
        }

        fun build(): BillingFlowParams = BillingFlowParams(productDetailsParamsList)
    }

    class ProductDetailsParams private constructor(
        private val productDetails: ProductDetails?,
        private val offerToken: String?
    ) {

        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null

            fun setProductDetails(productDetails: ProductDetails): Builder {
                this.productDetails = productDetails
                return this
            }

            fun setOfferToken(offerToken: String): Builder {
                this.offerToken = offerToken
                return this
            }

            fun build(): ProductDetailsParams = ProductDetailsParams(productDetails, offerToken)
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
