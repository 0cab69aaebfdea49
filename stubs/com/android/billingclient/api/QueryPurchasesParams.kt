package com.android.billingclient.api

/**
 * Stand-in for the parameters of a Play Billing purchases query. The stand-in store answers with
 * all held purchases, whatever the type asked for.
 */
class QueryPurchasesParams private constructor(private val productType: String?) {

    class Builder internal constructor() {
        private var productType: String? = null

        fun setProductType(productType: String): Builder {
            this.productType = productType
            return this
        }

        /**
         * No type check, unlike Play Billing.
         */
        fun build(): QueryPurchasesParams = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
