/*
 * Runs the subscription purchase inside SubscriptionDialog. A product-details response starts the
 * billing flow for the first product returned. A completed purchase is then acknowledged, and that
 * result decides what the dialog shows. While acknowledgement is pending, the content and footer
 * are hidden behind the loading layout and the dialog's initialized flag is false. A failed or
 * cancelled purchase, or a refused acknowledgement, restores the views and sets initialized to
 * true. A product lookup that fails or comes back empty closes the dialog with a toast.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.util.Log
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.common.collect.ImmutableList
import com.ixvilio.firecloakvpn.R

class SubscriptionBillingListener(private val subscriptionDialog: SubscriptionDialog) : PurchasesUpdatedListener, ProductDetailsResponseListener, OnFailureListener, AcknowledgePurchaseResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, list: MutableList<ProductDetails>) {
        // Only the first product in the list is offered. An empty list leaves nothing to buy, so
        // the dialog is finished and a toast reports that the details could not be loaded.
        if (list.isNotEmpty()) {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(list[0])
                            .setOfferToken("")
                            .build()
                    )
                ).build()
            // The dialog itself is passed as the activity that hosts the purchase screen.
            subscriptionDialog.billingClient.launchBillingFlow(subscriptionDialog, billingFlowParams)
        } else {
            Log.e("CHECKSUBSCRIPTION", "onProductDetailsResponse: No products")
            subscriptionDialog.finish()
            Toast.makeText(subscriptionDialog, subscriptionDialog.getString(R.string.toast_failed_load_details), Toast.LENGTH_LONG).show()
        }
    }
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Both outcomes post their view changes to the UI thread. On failure, initialized goes
        // back to true so SubscriptionNavClickListener's default action can close the dialog
        // again.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            subscriptionDialog.runOnUiThread(SubscriptionAcknowledgedRunnable(subscriptionDialog, 7))
        } else {
            subscriptionDialog.runOnUiThread {
                subscriptionDialog.scrollView.visibility = View.VISIBLE
                subscriptionDialog.tvFooter.visibility = View.VISIBLE
                subscriptionDialog.lytLoading.visibility = View.GONE
                subscriptionDialog.initialized = true
                Toast.makeText(subscriptionDialog, subscriptionDialog.getString(R.string.toast_purchase_cancelled_or_failed), Toast.LENGTH_LONG).show()
            }
        }
    }
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Any response code other than OK, such as a user cancellation, is ignored here and leaves
        // the views as they are.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the first purchase is examined. A null or empty list, or a purchase not yet in
            // the PURCHASED state, goes to the failure branch.
            val purchase: Purchase? = list?.firstOrNull()
            if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                subscriptionDialog.scrollView.visibility = View.INVISIBLE
                subscriptionDialog.tvFooter.visibility = View.INVISIBLE
                subscriptionDialog.lytLoading.visibility = View.VISIBLE
                // A false value keeps the default close action from finishing the dialog
                // mid-acknowledgement.
                subscriptionDialog.initialized = false
                val purchaseToken = purchase.purchaseToken
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                // A new listener on the same dialog receives the result in
                // onAcknowledgePurchaseResponse.
                subscriptionDialog.billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    SubscriptionBillingListener(subscriptionDialog)
                )
            } else {
                subscriptionDialog.scrollView.visibility = View.VISIBLE
                subscriptionDialog.tvFooter.visibility = View.VISIBLE
                subscriptionDialog.lytLoading.visibility = View.GONE
                subscriptionDialog.initialized = true
                Toast.makeText(subscriptionDialog, subscriptionDialog.getString(R.string.toast_purchase_cancelled_or_failed), Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Gives the same outcome as an empty product list: the dialog closes and a toast reports the
     * failure.
     */
    override fun onFailure(e: Exception) {
        subscriptionDialog.finish()
        Toast.makeText(subscriptionDialog, subscriptionDialog.getString(R.string.toast_failed_load_details), Toast.LENGTH_LONG).show()
    }
}
