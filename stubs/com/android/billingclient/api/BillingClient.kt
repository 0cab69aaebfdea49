package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the Play Billing client. There is no store here: it connects at once, holds the
 * purchases in [heldPurchases] and knows the products in [knownProducts] (both empty unless a
 * test adds some), and every billing flow ends with the user not paying. Results are delivered on
 * the main thread.
 */
class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    private val handler = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        handler.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * Ignores the requested type. Play Billing returns only purchases of that type.
     */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val purchases = ArrayList(heldPurchases)
        handler.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases) }
    }

    /**
     * Answers with the known products whose id and type were asked for.
     */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val products = knownProducts.filterTo(ArrayList()) { details ->
            params.productList.any { it.productId == details.productId && it.productType == details.productType }
        }
        handler.post { listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), products) }
    }

    /**
     * The flow is launched and closes without a purchase: the purchases listener hears that the
     * flow finished (OK) with no purchase, so the user did not pay.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        handler.post {
            purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    /**
     * OK for a held purchase, which is then acknowledged; any other token is not owned.
     */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = heldPurchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        val code = if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        handler.post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun enablePendingPurchases(): Builder = this

        fun enableAutoServiceReconnection(): Builder = this

        /**
         * Builds without a listener, where Play Billing throws.
         */
        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val SUBS = "subs"
    }

    companion object {
        /**
         * Test hook: the purchases the store holds for the user. Nothing in the app adds to it.
         */
        @JvmField
        val heldPurchases: MutableList<Purchase> = ArrayList()

        /**
         * Test hook: the products the store knows. Nothing in the app adds to it.
         */
        @JvmField
        val knownProducts: MutableList<ProductDetails> = ArrayList()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}
