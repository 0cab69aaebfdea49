/*
 * Lists subscription plans read from Firestore and starts a Google Play Billing product query when
 * one is picked. onCreate starts three things at once: a 12-second watchdog timer, the billing
 * connection and the read of the "app_subscription" collection. fetchPending and billingPending
 * record which of the last two is still outstanding, and the overlay is hidden by whichever
 * completes second, with billing counting only on an OK result. The watchdog is cancelled once
 * billing connects, and otherwise closes the screen if the overlay is still up. Billing results
 * and Firestore failures go to SubscriptionBillingListener instances, and buttons go to
 * SubscriptionPlanClickListener with a code.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.common.collect.ImmutableList
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.SubscriptionPlanAdapter
import com.ixvilio.firecloakvpn.databinding.ActivitySubscriptionPlanBinding
import com.ixvilio.firecloakvpn.interfaces.SubscriptionClickListener
import com.ixvilio.firecloakvpn.models.SubscriptionPlans

class SubscriptionPlanActivity : AppCompatActivity(),
    SubscriptionClickListener {

    /**
     * Base button code: the back button gets DEFAULT_CODE and the dialog button DEFAULT_CODE + 1,
     * that is 0 and 1.
     */
    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Both flags start true and are only ever cleared. Each callback clears its own flag, then
     * hides the overlay only if the other flag is already clear.
     */
    private var fetchPending: Boolean = true
    private var billingPending: Boolean = true
    /**
     * Set to null once cancelled, so each callback's cancel-and-clear step acts at most once.
     */
    private var connectTimer: CountDownTimer? = null

    lateinit var billingClient: BillingClient
    lateinit var binding: ActivitySubscriptionPlanBinding

    /**
     * Set on the billing client as its purchase listener. Separate instances are created for the
     * Firestore failure and for each product query.
     */
    private val billingListener: SubscriptionBillingListener =
        SubscriptionBillingListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySubscriptionPlanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Ticks are ignored; only onFinish after 12000 ms matters. It always shows the toast but
        // finishes only while the overlay is still visible, meaning something is still pending.
        connectTimer = object : CountDownTimer(12000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                Toast.makeText(
                    this@SubscriptionPlanActivity,
                    getString(R.string.api_not_responding_message),
                    Toast.LENGTH_LONG
                ).show()
                if(binding.loadingBinding.lytLoading.isVisible) finish()
            }
        }
        (connectTimer as CountDownTimer).start()

        //initialize and start billing client
        billingClient =
            BillingClient.newBuilder(this)
                .setListener(billingListener)
                .enablePendingPurchases()
                .build()
        // startConnection is asynchronous, and its callback may come before or after the Firestore
        // read, which is why completion is tracked by flags.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK result leaves billingPending true and the timer running. The overlay
                // therefore stays, and the watchdog later closes the screen.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i("CHECKSUBSCRIPTION", "billing successfully started")
                    billingPending = false
                    if (!fetchPending) {
                        binding.loadingBinding.lytLoading.visibility = View.GONE
                    }
                    if (connectTimer != null) {
                        connectTimer?.cancel()
                        connectTimer = null
                    }
                }
            }

            // A lost billing service closes this screen. The watchdog is stopped first so it
            // cannot fire its own toast afterwards.
            override fun onBillingServiceDisconnected() {
                if (connectTimer != null) {
                    connectTimer?.cancel()
                    connectTimer = null
                }
                finish()
                Toast.makeText(
                    this@SubscriptionPlanActivity,
                    getString(R.string.billing_not_available),
                    Toast.LENGTH_LONG
                ).show()
            }
        })


        //get subscription data from firestore
        val db = FirebaseFirestore.getInstance()
        // Filled by the success callback, where each document field becomes one plan.
        val plansArray = mutableListOf<SubscriptionPlans>()

        val docRef = db.collection("app_subscription")
            .get()
            .addOnSuccessListener { document ->
                if (document != null) {
                    try {
                        for (d in document) {
                            val data = d.data
                            // Every top-level field of a document is read as one plan, keyed by
                            // the field name, with its value read as a map of attributes. A
                            // document with fields "a" and "b" yields plans "a" and "b".
                            for(k in data){
                                val plan = d.get(k.key) as Map<*, *>
                                // toString() of a missing key gives the text "null", which is
                                // turned into an empty string. A plan with no "price" therefore
                                // gets price "".
                                val plansData = SubscriptionPlans(
                                    id = (k.key),
                                    duration = (if(plan["duration"].toString() != "null"){
                                        (plan["duration"].toString())
                                    }else
                                        ""),
                                    price = (if (plan["price"].toString() != "null"){
                                        (plan["price"].toString())
                                    }else{
                                        ""
                                    }),
                                    currencySymbol = if(plan["currency_symbol"].toString() != "null"){
                                        (plan["currency_symbol"].toString())
                                    }else{
                                        ""
                                    },
                                    description = if(plan["description"].toString() != "null"){
                                        (plan["description"].toString())
                                    }else
                                        ""
                                )
                                plansArray.add(plansData)
                            }
                        }

                        val recyclerViewPlans = findViewById<RecyclerView>(R.id.recycler_view_plans)
                        recyclerViewPlans.layoutManager = LinearLayoutManager(this)
                        // Sorted by price parsed as a float, so "4.99" comes before "10". An empty
                        // or non-numeric price throws NumberFormatException, which is caught
                        // below.
                        recyclerViewPlans.adapter = SubscriptionPlanAdapter(
                            this,
                            plansArray.sortedWith(compareBy { it.price?.toFloat() }),
                            this
                        )
                        recyclerViewPlans.visibility = View.VISIBLE
                        binding.placeholderBinding.root.visibility = View.GONE
                    } catch (e: NumberFormatException) {
                        // One unparsable price drops the whole list and closes the screen, rather
                        // than skipping that one plan.
                        finish()
                        Toast.makeText(
                            this@SubscriptionPlanActivity,
                            getString(R.string.unable_to_fetch_subscription_details_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Log.e("CHECKFIREBASE", "No such collection")
                }
                // Cleared even after a parse failure or a null result, so the overlay logic treats
                // the fetch as finished either way.
                fetchPending = false
                if (!billingPending) {
                    binding.loadingBinding.lytLoading.visibility = View.GONE
                }
            }.addOnFailureListener(SubscriptionBillingListener(this))

        binding.backButton.setOnClickListener(
            SubscriptionPlanClickListener(
                this,
                DEFAULT_CODE
            )
        )
        binding.layoutCustomDialog.button.setOnClickListener(
            SubscriptionPlanClickListener(
                this,
                DEFAULT_CODE + 1
            )
        )
        // The overlay stays until both the fetch and billing setup have finished.
        binding.loadingBinding.lytLoading.visibility = if (fetchPending || billingPending) View.VISIBLE else View.GONE
    }

    /**
     * Shows the overlay while Play looks up this single subscription product, and sends the result
     * to a new SubscriptionBillingListener. Nothing here hides the overlay again. It relies on
     * billingClient having connected in onCreate.
     */
    override fun onSubscriptionClick(productId: String) {
        binding.loadingBinding.lytLoading.visibility = View.VISIBLE
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, SubscriptionBillingListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the billing connection started in onCreate, and stops the watchdog with it.
        billingClient.endConnection()
        connectTimer?.cancel()
    }
}
