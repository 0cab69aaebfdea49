package com.android.billingclient.api

/**
 * Stand-in for the parameters of a Play Billing acknowledgement: the purchase token.
 */
class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String?) {

    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder {
            this.purchaseToken = purchaseToken
            return this
        }

        /**
         * Unlike Play Billing, no missing-token check.
         */
        fun build(): AcknowledgePurchaseParams = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
