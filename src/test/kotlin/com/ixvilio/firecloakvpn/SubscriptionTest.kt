/*
 * Robolectric tests for the subscription plan screen, the subscription dialog and the restore of a
 * held purchase on the main screen, all run against the stub billing client. Tests set the store's
 * state first: plans writes the cloud plan data to a temporary JSON file, and the static lists
 * BillingClient.knownProducts and heldPurchases say what the store knows and holds. Each test then
 * opens a screen through open or a controller and reads its list rows through rows. It then clicks
 * and checks visibility, the latest toast, Global.isFlagEnabled and whether the screen finishes.
 * The stub answers on the main looper, so actions are followed by idle or idleUntil before the
 * checks that need those answers.
 */
package com.ixvilio.firecloakvpn

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.adapters.SubscriptionPlanAdapter
import com.ixvilio.firecloakvpn.ui.dialogs.SubscriptionDialog
import com.ixvilio.firecloakvpn.ui.views.SubscriptionPlanActivity
import com.ixvilio.firecloakvpn.utils.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    /**
     * Gives each test a fresh directory for the plan files written by plans.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
    }

    /** Own cloud data: one document of app_subscription holding the given plans (id, duration, price), in that order. */
    private fun plans(vararg plan: Triple<String, String, String>) {
        // Example: Triple("sub_weekly", "1 Week", "1.99") becomes "sub_weekly": {"duration": "1
        // Week", "price": "1.99", "currency_symbol": "$", "description": "sub_weekly plan"}, and
        // the entries are joined with commas.
        val fields = plan.joinToString(",") { (id, duration, price) ->
            "\"$id\": {\"duration\": \"$duration\", \"price\": \"$price\", \"currency_symbol\": \"$\", \"description\": \"$id plan\"}"
        }
        // newFile makes a uniquely named file, so a second call in the same test does not
        // overwrite the first file's data.
        val file = folder.newFile()
        file.writeText("{\"app_subscription\": {\"plans\": {$fields}}}")
        AppTestSupport.useCloudData(file.path)
    }

    /**
     * These plans are listed monthly, weekly, biweekly, so a sorted list by price (1.99, 3.49,
     * 5.99) must reorder them to Week, 2 Weeks, Month.
     */
    private val unsorted = arrayOf(
        Triple("sub_monthly", "1 Month", "5.99"), Triple("sub_weekly", "1 Week", "1.99"),
        Triple("sub_biweekly", "2 Weeks", "3.49")
    )

    /**
     * The idle after setup lets the stub's posted billing and consent answers run before the test
     * looks at the screen.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).setup().visible().get().also { idle(500) }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
     * would then throw. So each row is scrolled to and idled first.
     */
    private fun rows(activity: Activity, listId: Int): List<SubscriptionPlanAdapter.ViewHolder> {
        val list = activity.findViewById<RecyclerView>(listId)
        return (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            idle(100)
            list.findViewHolderForAdapterPosition(it) as SubscriptionPlanAdapter.ViewHolder
        }
    }

    @Test
    fun planScreenListsPlansCheapestFirstAndATapRunsTheBillingFlow() {
        plans(*unsorted)
        // The overlay shows until both the plans and the billing setup are in.
        val controller = Robolectric.buildActivity(SubscriptionPlanActivity::class.java).create()
        assertEquals(View.VISIBLE, controller.get().binding.loadingBinding.lytLoading.visibility)
        val screen = controller.start().resume().visible().get().also { idle(500) }
        assertEquals(View.GONE, screen.binding.loadingBinding.lytLoading.visibility)
        val rows = rows(screen, R.id.recycler_view_plans)
        assertEquals(listOf("1 Week", "2 Weeks", "1 Month"), rows.map { it.title.text.toString() })
        // The subtitle joins the currency symbol, the price and the duration, so 1.99 for 1 Week
        // reads "$1.99 / 1 Week".
        assertEquals("$1.99 / 1 Week", rows[0].subtitle.text.toString())

        // The store knows the product: the flow is launched and ends unpaid; the screen stays.
        BillingClient.knownProducts.add(ProductDetails("sub_weekly"))
        // The stub's launchBillingFlow posts OK with a null purchase list, so the flow always ends
        // unpaid and the screen shows its cancel toast.
        rows[0].container.performClick()
        idle(500)
        assertFalse(screen.isFinishing)
        assertFalse(Global.isFlagEnabled)
        assertEquals(View.GONE, screen.binding.layoutCustomDialog.dialogCustomOneButton.visibility)
        assertEquals(screen.getString(R.string.canceled_purchase_msg), ShadowToast.getTextOfLatestToast())
        // The plans show again and a plan can be tapped again.
        assertEquals(View.GONE, screen.binding.loadingBinding.lytLoading.visibility)
        // Resetting the toast proves that the second click raises a new toast rather than leaving
        // the old one.
        ShadowToast.reset()
        rows[0].container.performClick()
        idle(500)
        assertEquals(screen.getString(R.string.canceled_purchase_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscriptionDialogListsPlansCheapestFirstAndATapRunsTheBillingFlow() {
        plans(*unsorted)
        val screen = open(SubscriptionDialog::class.java)
        val rows = rows(screen, R.id.all_plans)
        assertEquals(listOf("1 Week", "2 Weeks", "1 Month"), rows.map { it.title.text.toString() })

        // After the sort, rows[2] is the monthly plan, so sub_monthly is the product the store
        // must know.
        BillingClient.knownProducts.add(ProductDetails("sub_monthly"))
        rows[2].container.performClick()
        idle(500)
        assertFalse(screen.isFinishing)
        assertFalse(Global.isFlagEnabled)
        assertEquals(View.VISIBLE, screen.scrollView.visibility)
        assertEquals(screen.getString(R.string.toast_purchase_cancelled_or_failed), ShadowToast.getTextOfLatestToast())

        // Back leads home as a fresh task; the footer closes the screen.
        screen.onBackPressedDispatcher.onBackPressed()
        // nextStartedActivity removes the intent from the shadow's queue. assertEquals on flags
        // also proves that no other flag is set.
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
        screen.tvFooter.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPlanTheStoreDoesNotKnowClosesEachScreenWithItsToast() {
        // No product is added to knownProducts, so the stub answers the product query with an
        // empty list. Each screen then closes with its own toast.
        val plan = open(SubscriptionPlanActivity::class.java)
        rows(plan, R.id.recycler_view_plans)[0].container.performClick()
        idle(300)
        assertTrue(plan.isFinishing)
        assertEquals(plan.getString(R.string.toast_slow_internet), ShadowToast.getTextOfLatestToast())

        val dialog = open(SubscriptionDialog::class.java)
        rows(dialog, R.id.all_plans)[0].container.performClick()
        idle(300)
        assertTrue(dialog.isFinishing)
        assertEquals(dialog.getString(R.string.toast_failed_load_details), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPriceThatIsNotANumberClosesEachScreenWithItsToast() {
        // "4,99" uses a comma. The first plan is valid, so the failure comes from the second entry
        // alone.
        plans(Triple("sub_weekly", "1 Week", "1.99"), Triple("sub_monthly", "1 Month", "4,99"))
        val plan = open(SubscriptionPlanActivity::class.java)
        // No click is needed: the screen is already finishing after open's idle.
        assertTrue(plan.isFinishing)
        assertEquals(plan.getString(R.string.unable_to_fetch_subscription_details_message), ShadowToast.getTextOfLatestToast())

        val dialog = open(SubscriptionDialog::class.java)
        assertTrue(dialog.isFinishing)
        assertEquals(dialog.getString(R.string.failed_to_load_subscriptions), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPurchaseTheStoreHoldsIsRestoredAtStartUp() {
        // The stub's purchase query answers with a copy of heldPurchases, so this acknowledged
        // purchase is what the main screen sees at start-up.
        BillingClient.heldPurchases.add(Purchase(listOf("sub_weekly"), "token-1", isAcknowledged = true))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertTrue(idleUntil { main.binding.lytLoading.visibility == View.GONE })
        assertTrue(Global.isFlagEnabled)
        assertEquals("PRO Account", main.binding.navigationView.root.menu.findItem(R.id.nav_subscription_plan).title.toString())
        assertEquals(View.VISIBLE, main.binding.tvPremium.visibility)
        assertEquals(View.GONE, main.binding.adContainer.visibility)

        // The plan list marks the held plan as the current one.
        main.binding.navigationView.root.menu.performIdentifierAction(R.id.nav_subscription_plan, 0)
        val screen = open(SubscriptionPlanActivity::class.java, shadowOf(main).nextStartedActivity)
        val weekly = rows(screen, R.id.recycler_view_plans)[0]
        assertEquals(screen.getString(R.string.current_plan), weekly.badge.text.toString())
        // The current plan shows its badge in place of the title. The title is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, weekly.title.visibility)

        // Back on the main screen the store holds only an unacknowledged purchase: no subscriber.
        BillingClient.heldPurchases[0] = Purchase(listOf("sub_weekly"), "token-2")
        // Pause and resume run the main screen's resume path again, and the test expects that path
        // to query the purchases anew.
        controller.pause().resume()
        idle(300)
        assertFalse(Global.isFlagEnabled)
        assertEquals(View.GONE, main.binding.tvPremium.visibility)
    }
}
