/*
 * Drives the subscription purchase screen through Play Billing callbacks. When product details
 * arrive, the first product is passed to launchBillingFlow. The billing library reports the
 * outcome to onPurchasesUpdated, which acknowledges a completed purchase with this same object as
 * listener, so onAcknowledgePurchaseResponse runs last. Each step uses SubscriptionPlanActivity's
 * binding and billingClient and hands UI changes to SubscriptionUiRunnable. A Tasks API failure
 * finishes the activity and shows a slow-internet toast.
 */
package com.ixvilio.firecloakvpn.ui.views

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

class SubscriptionBillingListener(private val activity: SubscriptionPlanActivity) : PurchasesUpdatedListener, OnFailureListener, ProductDetailsResponseListener, AcknowledgePurchaseResponseListener {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // Only the first product in the list is bought. An empty list means the query found
        // nothing, so the screen closes instead of launching a flow.
        if (productDetailsList.isNotEmpty()) {
            activity.runOnUiThread(SubscriptionUiRunnable(activity, 0))
            val productDetails = productDetailsList[0]
            val productDetailsParamsList =
                ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .apply {
                            // The offer token is set only when the product has one-time purchase
                            // offer details; a null anywhere in the chain skips the call.
                            productDetails.oneTimePurchaseOfferDetails?.offerToken?.let { setOfferToken(it) }
                        }
                        // The empty token set last replaces any token taken from the offer details
                        .setOfferToken("")
                        .build()
                )

            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

            activity.billingClient.launchBillingFlow(activity, billingFlowParams)
        } else {
            Log.e("CHECKSUBSCRIPTION", "onProductDetailsResponse: No products")
            activity.binding.TVConnectionStatus.root.visibility = View.GONE
            activity.finish()
            Toast.makeText(activity, activity.getString(R.string.toast_slow_internet), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A failed acknowledgement only hides the status, showing no dialog and leaving
     * Global.isFlagEnabled unchanged.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            activity.runOnUiThread(SubscriptionUiRunnable(activity, 1))
        } else {
            activity.runOnUiThread(SubscriptionUiRunnable(activity, 0))
        }
    }

    /**
     * Only an OK response code changes the screen; any other code, including a user cancel, leaves
     * the views as they are.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A non-null list means a purchase went through, so the subscribe buttons are hidden
            // while the acknowledgement is pending.
            if(purchases != null) {
                activity.binding.BTSubscribeBiWeek.visibility = View.GONE
                activity.binding.BTSubscribeMonth.visibility = View.GONE
                activity.binding.BTSubscribeWeek.visibility = View.GONE
                activity.binding.TVError.visibility = View.GONE
                activity.binding.TVConnectionStatus.root.visibility = View.VISIBLE
                // Only the first purchase is checked; a pending or other non-purchased state skips
                // the acknowledgement and just hides the status.
                val purchase = purchases[0]
                if(purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                    val purchaseToken = purchase.purchaseToken
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build()
                    activity.billingClient.acknowledgePurchase(acknowledgePurchaseParams, this)
                } else {
                    activity.runOnUiThread(SubscriptionUiRunnable(activity, 0))
                }
            } else {
                // An OK code with a null list is treated as a cancelled purchase, so the plan
                // buttons come back and the loading and status views are hidden.
                activity.binding.BTSubscribeBiWeek.visibility = View.VISIBLE
                activity.binding.BTSubscribeMonth.visibility = View.VISIBLE
                activity.binding.BTSubscribeWeek.visibility = View.VISIBLE
                activity.binding.TVError.visibility = View.INVISIBLE
                activity.binding.TVConnectionStatus.root.visibility = View.GONE
                activity.binding.loadingBinding.lytLoading.visibility = View.GONE
                Toast.makeText(activity, activity.getString(R.string.canceled_purchase_msg), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The activity is finished first, and the toast still uses it as its context.
     */
    override fun onFailure(exception: Exception) {
        activity.finish()
        Toast.makeText(activity, activity.getString(R.string.toast_slow_internet), Toast.LENGTH_LONG).show()
    }

}
