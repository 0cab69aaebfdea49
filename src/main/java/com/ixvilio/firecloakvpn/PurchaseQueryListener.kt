package com.ixvilio.firecloakvpn

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.ixvilio.firecloakvpn.utils.Global
import kotlin.jvm.internal.Ref

/**
 * Restores the subscription: the user counts as a subscriber only while the store holds an
 * acknowledged purchase. The screen is updated on the UI thread.
 */
class PurchaseQueryListener(
    private val activity: MainActivity,
    private val isFirstVerification: Boolean
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // Kept in a Ref so the UI updater reads the same count that set the flag.
        val acknowledgedCount = Ref.IntRef()
        // Pending or unacknowledged purchases don't count; an empty list gives zero and clears the
        // flag.
        acknowledgedCount.element = purchases.count {
            it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged
        }
        // Set on the callback thread before the screen update is posted.
        Global.isFlagEnabled = acknowledgedCount.element > 0
        activity.runOnUiThread(PurchaseUiUpdater(activity, acknowledgedCount, isFirstVerification, purchases))
    }
}
