/*
 * Shows a subscription screen that loads plan entries from the Firestore collection
 * app_subscription into a price-sorted list, while it connects to Google Play Billing at the same
 * time. Both jobs start in onCreate, and each clears its own flag when it is done. Whichever of
 * them finishes second hides the loading view. A 12-second timer watches the billing connection,
 * and a lost connection closes the screen. Tapping a plan calls onSubscriptionClick, which queries
 * that product's details through the billing client and hands the answer to
 * SubscriptionBillingListener.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.material.button.MaterialButton
import com.google.common.collect.ImmutableList
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.ixvilio.firecloakvpn.MainActivity
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.SubscriptionPlanAdapter
import com.ixvilio.firecloakvpn.interfaces.SubscriptionClickListener
import com.ixvilio.firecloakvpn.models.SubscriptionPlans

class SubscriptionDialog : AppCompatActivity(), SubscriptionClickListener {
    lateinit var lytLoading: View
    private lateinit var errorView: View
    private lateinit var lytPlaceholder: View
    private lateinit var lytMain: ConstraintLayout
    lateinit var scrollView: NestedScrollView
    lateinit var tvFooter: TextView
    private lateinit var titleText: TextView

    var initialized = true
    /**
     * Despite its name, this is true while the Firestore load is pending and is set to false once
     * the success callback has run, whatever that callback found.
     */
    private var plansLoaded = true
    /**
     * This stays true until billing setup reports OK. A failed setup leaves it true, so the plan
     * callback will never be the one to hide the loader.
     */
    private var billingConnecting = true

    /**
     * This is given to the billing client as its purchase-update listener. The Firestore failure
     * handler and each product query get their own new SubscriptionBillingListener instead.
     */
    private val listener = SubscriptionBillingListener(this)

    private lateinit var callback: OnBackPressedCallback
    lateinit var billingClient: BillingClient
    /**
     * The timer is set to null once it has been cancelled, so later calls through ?. do nothing.
     */
    private var connectTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_dialog)

        lytLoading = findViewById(R.id.loading_view)
        errorView = findViewById(R.id.error_view)
        lytPlaceholder = findViewById(R.id.placeholder_view)
        lytMain = findViewById(R.id.main_layout)
        scrollView = findViewById(R.id.scroll_view)
        titleText = findViewById(R.id.title)
        tvFooter = findViewById(R.id.tv_footer)

        lytLoading.visibility = View.GONE

        // Fires once after 12 seconds unless billing setup succeeds or the service disconnects
        // first. It always shows the failure toast but closes the screen only if the loading view
        // is visible at that moment.
        connectTimer = object : CountDownTimer(12000, 1000) {
            override fun onFinish() {
                Toast.makeText(this@SubscriptionDialog, getString(R.string.google_play_connection_failed), Toast.LENGTH_LONG).show()
                if (lytLoading.visibility == View.VISIBLE) {
                    finish()
                }
            }
            override fun onTick(millisUntilFinished: Long) {
                // do nothing
            }
        }
        (connectTimer as CountDownTimer).start()

        // Purchase updates go to listener, and the client is built to reconnect on its own after a
        // drop before startConnection is called.
        billingClient = BillingClient.newBuilder(this)
            .setListener(listener)
            .enableAutoServiceReconnection()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK result does nothing here, so the timer keeps running and reports the
                // failure after 12 seconds.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    Log.i("CHECKSUBSCRIPTION", "billing successfully started")
                    billingConnecting = false
                    // If plans have already loaded, billing finished last, so it hides the loader.
                    if (!plansLoaded) {
                        lytLoading.visibility = View.GONE
                    }
                    connectTimer?.cancel()
                    connectTimer = null
                }
            }

            // The timer is cancelled first so that its own toast and finish do not follow this
            // one.
            override fun onBillingServiceDisconnected() {
                connectTimer?.cancel()
                connectTimer = null
                finish()
                Toast.makeText(this@SubscriptionDialog, getString(R.string.billing_not_supported), Toast.LENGTH_LONG).show()
            }
        })

        // load available subscription plans from firebase
        val db = FirebaseFirestore.getInstance()
        // Each field of each document becomes one plan: the field name is the plan id, and its
        // value is read as a map with duration, price, currency_symbol and description.
        val arr = ArrayList<SubscriptionPlans>()
        db.collection("app_subscription").get()
            .addOnSuccessListener { document: QuerySnapshot? ->
                if (document != null) {
                    try {
                        for (doc in document!!) {
                            val res = doc.data
                            for (datum: MutableMap.MutableEntry<String, Any> in res.entries) {
                                val inputData =
                                    doc.get(datum.key.toString()) as Map<*, *>

                                // A missing key reads as the string "null" through toString, and
                                // that case is stored as an empty string.
                                val item = SubscriptionPlans(
                                    datum.key.toString(),
                                    if (inputData["duration"].toString() != "null") inputData["duration"].toString() else "",
                                    if (inputData["price"].toString() != "null") inputData["price"].toString() else "",
                                    if (inputData["currency_symbol"].toString() != "null") inputData["currency_symbol"].toString() else "",
                                    if (inputData["description"].toString() != "null") inputData["description"].toString() else ""
                                )
                                arr.add(item)
                            }
                        }
                        val recyclerView: RecyclerView = findViewById(R.id.all_plans)
                        recyclerView.layoutManager = LinearLayoutManager(this)
                        // Sorts numerically, so prices "9.99", "1.99" and "4.99" come out as 1.99,
                        // 4.99, 9.99. An empty or non-numeric price makes toFloat throw
                        // NumberFormatException, which is caught below.
                        val sortedlist = arr.sortedBy { it.price?.toFloat() }
                        recyclerView.adapter =
                            SubscriptionPlanAdapter(this, sortedlist, this)
                        recyclerView.visibility = View.VISIBLE
                        lytPlaceholder.visibility = View.GONE
                    } catch (npe: NumberFormatException) {
                        // One unparsable price closes the whole screen rather than showing a
                        // partial list.
                        finish()
                        Toast.makeText(this, getString(R.string.failed_to_load_subscriptions), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // A null snapshot leaves the list hidden but still counts as a finished load
                    // below.
                    Log.e("CHECKFIREBASE", "No such collection")
                }
                // This line is reached on every success callback, including after the catch, so
                // the flag clears even while the screen is closing.
                plansLoaded = false
                // If billing has already connected, this callback finished last and hides the
                // loader.
                if (!billingConnecting) {
                    lytLoading.visibility = View.GONE
                }
            }
            .addOnFailureListener(
                SubscriptionBillingListener(this)
            )

        // set click listeners
        val backarrow = findViewById<ImageView>(R.id.arrow_back_subscription)
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is reused, and the
        // activities above it are closed.
        backarrow.setOnClickListener {
            startActivity(
                Intent(this@SubscriptionDialog, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        val retrybutton = findViewById<MaterialButton>(R.id.retry_button)
        // The button only hides itself; nothing is reloaded.
        retrybutton.setOnClickListener {
            retrybutton.visibility = View.GONE
        }

        // Taps on the outer layout behave exactly like the back arrow.
        lytMain.setOnClickListener {
            startActivity(
                Intent(this@SubscriptionDialog, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        // on backpress button pressed
        callback = object : OnBackPressedCallback(true /* enabled by default */) {
            // Unlike the arrow, back clears the whole task and starts MainActivity fresh in a new
            // one.
            override fun handleOnBackPressed() {
                startActivity(
                    Intent(this@SubscriptionDialog, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
        // The footer closes the screen, unless a purchase is being acknowledged.
        tvFooter.setOnClickListener(SubscriptionNavClickListener(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing connection and unregisters the back handler once the activity is
        // destroyed.
        billingClient.endConnection()
        callback.remove()
    }

    /**
     * The given id is queried as a single subscription product. The details arrive asynchronously
     * in a new SubscriptionBillingListener rather than in the listener field.
     */
    override fun onSubscriptionClick(id: String) {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build())
                )
                .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
            SubscriptionBillingListener(this))
    }

    companion object {
        internal const val NO_FLAGS = 0
    }
}
