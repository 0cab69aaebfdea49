/*
 * Runs MainActivity and the screens it starts under Robolectric, following the start-up paths.
 * These cover the first-run intro and agreement, the saved theme, loading cloud data with a
 * database fallback, offline polling, the connectivity test, drawer navigation, subscribers, the
 * announcement, update and rating dialogs, and ad consent. setUp resets app state and the record
 * of dialogs before each test. Most tests then mark a returning user, shape the cloud data with
 * cloud or the VPN port with listener, and start the activity. They wait on unlocked before
 * checking views, preferences, Global fields, started intents and shown dialogs.
 */
package com.ixvilio.firecloakvpn

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Canvas
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.AppTestSupport.logLines
import com.ixvilio.firecloakvpn.AppTestSupport.prefs
import com.ixvilio.firecloakvpn.ui.views.FaqActivity
import com.ixvilio.firecloakvpn.ui.views.IntroActivity
import com.ixvilio.firecloakvpn.ui.views.LogsActivity
import com.ixvilio.firecloakvpn.ui.views.PrivacyPolicyActivity
import com.ixvilio.firecloakvpn.ui.views.SettingsActivity
import com.ixvilio.firecloakvpn.ui.views.SplitTunnelingActivity
import com.ixvilio.firecloakvpn.ui.views.SubscriptionPlanActivity
import com.ixvilio.firecloakvpn.ui.views.TermsOfServiceActivity
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Util
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        // Without this reset, dialogs recorded by an earlier test would still be visible to
        // dialogWith and shownDialogs.
        ShadowDialog.reset()
    }

    /**
     * Each call builds a new MainActivity over the same preferences, which is how a test makes a
     * second launch.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The && chain stops early: if the loading overlay is still visible when idleUntil gives up,
     * the button states are never read and the result is false.
     */
    private fun unlocked(activity: MainActivity) = idleUntil { activity.binding.lytLoading.visibility == View.GONE } &&
        activity.binding.btnConnect.isEnabled && activity.binding.ivMenu.isEnabled

    /** The shipped cloud data, changed by [edit], as this test's cloud. */
    private fun cloud(edit: (JsonObject) -> Unit) {
        // The path is relative to the working directory; a missing or malformed file throws and
        // fails the test.
        val root = File("stubs/data/firestore.json").reader().use { JsonParser.parseReader(it) }.asJsonObject
        edit(root)
        // Each call writes a new temporary file, which the TemporaryFolder rule deletes after the
        // test.
        val file = folder.newFile()
        file.writeText(root.toString())
        AppTestSupport.useCloudData(file.path)
    }

    /**
     * Returns the settings document that the credentials and update edits below change.
     */
    private fun settings(root: JsonObject) = root.getAsJsonObject("app_settings").getAsJsonObject("AYzwrCA4QYOq0X76BcIW")

    /**
     * getShownDialogs keeps every dialog shown since the last reset, including dismissed ones;
     * only those still showing are kept.
     */
    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /**
     * Finds a dialog by a view id in its layout. When several match, the most recently shown one
     * wins; when none match, the result is null.
     */
    private fun dialogWith(id: Int): Dialog? = shownDialogs().lastOrNull { it.findViewById<View>(id) != null }

    /** Runs the looper while drawing the window, as the display would (animations such as the drawer's move on frames). */
    private fun frames(activity: Activity, millis: Long) {
        // One draw per 50 ms of looper time: 500 ms gives 10 frames.
        repeat((millis / 50).toInt()) {
            activity.window.decorView.draw(Canvas())
            idle(50, 50)
        }
    }

    /**
     * nextStartedActivity hands out each started intent once and returns null when none are left,
     * which ends the sequence. A call therefore drains the queue.
     */
    private fun startedActivities(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()

    /**
     * A listener on [address] at a free port, which becomes the VPN port setting (Global.vpnPort once
     * the main screen resumes): on 127.0.0.1, the heartbeat address (IP_URL), the connectivity test
     * finds the network up.
     */
    private fun listener(address: String): ServerSocket = ServerSocket(0, 5, InetAddress.getByName(address)).also {
        // The port is committed synchronously, so an activity started afterwards reads it; port 0
        // lets the system choose a free port.
        prefs().edit().putString("VPN_PORT", it.localPort.toString()).commit()
    }

    @Test
    fun firstRunShowsTheIntroOnceThenTheAgreementWhoseContinueAsksForNotifications() {
        prefs().edit().putString("IP_URL", "127.0.0.1").commit()
        val main = start()
        // On a fresh start, the first activity MainActivity starts is the intro.
        val introIntent = shadowOf(main).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, introIntent.component?.className)

        // Two clicks move the pager to its third page (index 2), where the button reads
        // get_started and the skip text is hidden. The third click finishes the intro and saves
        // SHOW_INTRO as false.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, introIntent).setup().visible().get()
        intro.bind.button.performClick()
        idle(300)
        intro.bind.button.performClick()
        idle(300)
        assertEquals(2, intro.bind.viewPager.currentItem)
        assertEquals(intro.getString(R.string.get_started), intro.bind.button.text)
        assertEquals(View.GONE, intro.bind.textView.visibility)
        intro.bind.button.performClick()
        assertTrue(intro.isFinishing)
        assertFalse(prefs().getBoolean("SHOW_INTRO", true))

        // The agreement dialog appears on the main activity once the intro has finished.
        val agreement = dialogWith(R.id.agreement_text)!!
        val text = agreement.findViewById<TextView>(R.id.agreement_text)
        // The clickable spans are sorted by start offset, so the first opens the terms screen and
        // the second opens the privacy screen.
        val spans = (text.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }
        spans[0].onClick(text)
        assertEquals(TermsOfServiceActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        spans[1].onClick(text)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // No permission has been requested before Continue; the notification request comes only
        // after the agreement is accepted.
        assertNull(shadowOf(main).lastRequestedPermission)
        agreement.findViewById<View>(R.id.btnContinue).performClick()
        assertFalse(agreement.isShowing)
        assertFalse(prefs().getBoolean("FIRST_OPEN", true))
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        assertTrue(unlocked(main))

        // The second launch goes straight to the main screen.
        ShadowDialog.reset()
        val again = start()
        // With SHOW_INTRO and FIRST_OPEN now false, the second launch starts no intro, shows no
        // agreement and asks for notifications right away.
        assertFalse(startedActivities(again).contains(IntroActivity::class.java.name))
        assertNull(dialogWith(R.id.agreement_text))
        assertTrue(shadowOf(again).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    @Test
    fun skippingTheIntroAlsoEndsIt() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().visible().get()
        // textView acts as the skip control; it ends the intro just as the last button click does.
        intro.bind.textView.performClick()
        assertTrue(intro.isFinishing)
        assertFalse(prefs().getBoolean("SHOW_INTRO", true))
    }

    @Test
    fun theSavedThemeIsAppliedBeforeTheScreenIsBuilt() {
        AppTestSupport.returningUser()
        prefs().edit().putString("THEME_APPEARANCE", "Dark").commit()
        try {
            start()
            // The mode must already be MODE_NIGHT_YES once start() returns.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            // The default night mode is static for the whole process, so it is put back even if
            // the assertion fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    fun theServersJsonFromTheCloudReplacesDatabaseRowOneAndTheHostList() {
        AppTestSupport.returningUser()
        // The exact string must be what row 1 stores, so the app stores the cloud JSON unchanged.
        val servers = """[{"country":"DE","city":"Frankfurt","server":"127.0.0.2"},{"country":"NL","city":"Amsterdam","server":"127.0.0.4"}]"""
        cloud { root -> root.getAsJsonObject("app_settings").getAsJsonObject("T0ruPd2pH9M6qWJOtW1k").addProperty("servers_json", servers) }
        val activity = start()
        assertTrue(unlocked(activity))
        assertTrue(idleUntil { Global.serverHosts.map { it.server } == listOf("127.0.0.2", "127.0.0.4") })
        var row = ""
        // The DAO is called on a separate thread and joined, since Room rejects queries on the
        // main thread by default.
        thread { row = MyApplication.database.jsonDao().getJsonById(1).jsonString }.join()
        assertEquals(servers, row)
    }

    @Test
    fun aFailingCloudFallsBackToTheSeededDatabaseAndStillUnlocks() {
        AppTestSupport.returningUser()
        // The file is never created, so reading the cloud data fails and the seeded database is
        // used.
        AppTestSupport.useCloudData(File(folder.root, "missing.json").path)
        val activity = start()
        assertTrue(unlocked(activity))
        // Row 2: the locations, row 3: the letter-shifted settings, row 1: the hosts.
        assertEquals(7, Global.serverList.size)
        // Every seeded location is free (isPremium "0") and active (status "1").
        assertTrue(activity.viewModel.locationList.all { it.isPremium == "0" && it.status == "1" })
        assertEquals("vpnuser", activity.viewModel.selectedServers[0].userName)
        assertTrue(activity.viewModel.serverNotes.contains("{{PROTOCOL}}"))
        assertEquals(listOf("1194", "443"), Global.vpnPorts)
        assertTrue(Global.serverHosts.isNotEmpty())
    }

    @Test
    fun missingCloudDocumentsAlsoFallBackToTheDatabase() {
        AppTestSupport.returningUser()
        // The locations collection and the credentials field are removed, so the same seeded
        // values as in the failing-cloud case must appear.
        cloud { root -> root.remove("app_locations"); settings(root).remove("credentials") }
        val activity = start()
        assertTrue(unlocked(activity))
        assertEquals(7, Global.serverList.size)
        assertEquals("vpnuser", activity.viewModel.selectedServers[0].userName)
    }

    @Test
    fun offlineStartShowsTheBannerPollsAndRecoversWhenTheNetworkReturns() {
        AppTestSupport.returningUser()
        AppTestSupport.setNetwork(false)
        val activity = start()
        // 3500 ms with no network allows at least two polling rounds, and each round logs
        // check_internet_connection.
        idle(3500)
        assertTrue(logLines().count { it.contains(activity.getString(R.string.check_internet_connection)) } >= 2)
        assertEquals(View.VISIBLE, activity.binding.tvOffline.visibility)
        assertEquals(activity.getString(R.string.refresh), activity.binding.tvOffline.text)
        assertEquals(View.VISIBLE, activity.binding.lytLoading.visibility)
        assertFalse(activity.binding.btnConnect.isEnabled)
        // Nothing loads while offline, and the screen stays locked behind the loading overlay.
        assertTrue(Global.serverList.isEmpty())

        AppTestSupport.setNetwork(true)
        // Within 3100 ms of the network returning, a poll hides the banner and loads the 7 seeded
        // servers.
        idle(3100)
        assertEquals(View.GONE, activity.binding.tvOffline.visibility)
        assertTrue(unlocked(activity))
        assertEquals(7, Global.serverList.size)
    }

    @Test
    fun anEmptyLocationListRunsTheConnectivityTestWhichReportsTheServersUnreachable() {
        AppTestSupport.returningUser()
        // Replaces one app_locations document with an empty object, which leaves the location list
        // empty.
        cloud { root -> root.getAsJsonObject("app_locations").add("ypqC5hVT7Lev8w55iDWo", JsonObject()) }
        // The listener closes as soon as the banner appears. Because the loopback check succeeds,
        // the banner blames the servers (server_unreachable) rather than the network, and the
        // loading overlay stays.
        val activity = listener("127.0.0.1").use {
            start().also { a -> idleUntil { a.binding.tvOffline.visibility == View.VISIBLE } }
        }
        assertEquals(activity.getString(R.string.server_unreachable), activity.binding.tvOffline.text)
        assertEquals(View.VISIBLE, activity.binding.lytLoading.visibility)
    }

    @Test
    fun aListeningLoopbackHostAlwaysPingsAsReachable() {
        // The connectivity test reads a ping of 0 as unreachable; a loopback connect often takes
        // under a millisecond.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { heartbeat ->
            Global.vpnPort = heartbeat.localPort
            // Twenty tries make an occasional 0 ms result show up. vpnPort is set on Global
            // directly because no activity reads it from the preferences here.
            repeat(20) { assertTrue(runBlocking { Util().ping("127.0.0.1") } > 0) }
        }
    }

    @Test
    fun aFailedSignInRunsTheConnectivityTestAndOfflineStartsPolling() {
        AppTestSupport.returningUser()
        AppTestSupport.newBroadcastManager()
        val heartbeat = listener("127.0.0.1")
        val activity = start()
        assertTrue(unlocked(activity))
        heartbeat.use {
            // A failed task given straight to AuthCompleteListener plays a failed sign-in; with
            // the heartbeat listening, the test ends in server_unreachable.
            AuthCompleteListener(activity).onComplete(Tasks.forException(Exception("sign-in")))
            assertTrue(idleUntil { activity.binding.tvOffline.visibility == View.VISIBLE })
        }
        assertEquals(activity.getString(R.string.server_unreachable), activity.binding.tvOffline.text)

        // The test found nothing reachable and the device has no network: offline banner, polling.
        AppTestSupport.setNetwork(false)
        // A false result with no network switches the banner to check_internet_connection and
        // starts polling; the next poll after the network returns logs you_are_online.
        TestConnectionCallback(activity).invoke(false)
        assertEquals(activity.getString(R.string.check_internet_connection), activity.binding.tvOffline.text)
        AppTestSupport.setNetwork(true)
        idle(3100)
        assertEquals(View.GONE, activity.binding.tvOffline.visibility)
        assertTrue(logLines().any { it.contains(activity.getString(R.string.you_are_online)) })

        // The refresh round unlocks the screen again; a state of the tunnel is still handled once.
        idle(1000)
        // Exactly one log line ends with the wait text, so the refresh round has not added a
        // second receiver for connectionState.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("connectionState").putExtra("state", "WAIT"))
        idle(100)
        assertEquals(1, logLines().count { it.endsWith(activity.getString(R.string.wait)) })
    }

    @Test
    fun theDrawerOpensEachOfItsScreens() {
        AppTestSupport.returningUser()
        val activity = start()
        assertTrue(unlocked(activity))
        val drawer = activity.binding.drawerLayout
        // Each drawer item is mapped to the activity it must start.
        val screens = mapOf(
            R.id.nav_settings to SettingsActivity::class.java,
            R.id.nav_split_tunneling to SplitTunnelingActivity::class.java,
            R.id.nav_logs to LogsActivity::class.java,
            R.id.nav_faq to FaqActivity::class.java,
            R.id.nav_subscription_plan to SubscriptionPlanActivity::class.java
        )
        for ((item, screen) in screens) {
            // Each round opens the drawer, draws 500 ms of frames so it finishes opening, picks
            // the item, checks the started screen, then draws again and expects the drawer closed.
            activity.binding.ivMenu.performClick()
            frames(activity, 500)
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
            activity.binding.navigationView.root.menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
            frames(activity, 500)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        // Without a subscription, the item keeps the subscription_plans title.
        assertEquals(activity.getString(R.string.subscription_plans),
            activity.binding.navigationView.root.menu.findItem(R.id.nav_subscription_plan).title)
    }

    @Test
    fun aSubscriberSeesAProAccountNoBannerAndAutoConnects() {
        AppTestSupport.returningUser()
        prefs().edit().putBoolean("AUTO_CONNECT", true).commit()
        // An acknowledged held purchase of pro_monthly makes the billing query report a
        // subscriber: flag set, PRO title, premium label and no ad container.
        BillingClient.heldPurchases.add(Purchase(listOf("pro_monthly"), "token-1", isAcknowledged = true))
        val activity = start()
        assertTrue(unlocked(activity))
        assertTrue(Global.isFlagEnabled)
        assertEquals("PRO Account", activity.binding.navigationView.root.menu.findItem(R.id.nav_subscription_plan).title.toString())
        assertEquals(View.VISIBLE, activity.binding.tvPremium.visibility)
        assertEquals(View.GONE, activity.binding.adContainer.visibility)
        // With AUTO_CONNECT on, the connect button must read disconnect within 3500 ms. The VPN
        // thread is then stopped so it does not outlive the test.
        assertTrue(idleUntil(3500) { activity.binding.btnConnect.text == activity.getString(R.string.disconnect_caps) })
        activity.stopVpnThread()
    }

    @Test
    fun announcementAndWhatsNewShowOnceAndTheLogKeepsTheAnnouncement() {
        // The flags are set by hand instead of through returningUser. The shipped cloud data
        // supplies the announcement and the what's-new text.
        prefs().edit().putBoolean("SHOW_INTRO", false).putBoolean("FIRST_OPEN", false)
            .putString("IP_URL", "127.0.0.1").commit()
        val activity = start()
        assertTrue(unlocked(activity))
        val announcement = dialogWith(R.id.announcement_text)!!
        assertEquals("Welcome! New server locations are now available.",
            announcement.findViewById<TextView>(R.id.announcement_text).text.toString())
        val whatsNew = dialogWith(R.id.version_code)!!
        assertTrue(whatsNew.findViewById<TextView>(R.id.message).text.contains("Faster server search"))
        // The announcement is also kept in Global.logLines with an "[Announcement]: " prefix.
        assertTrue(Global.logLines.contains("[Announcement]: Welcome! New server locations are now available."))
        // With the shipped settings, no update dialog is shown.
        assertNull(dialogWith(R.id.use_current_ip))
        announcement.findViewById<View>(R.id.ok_button).performClick()
        whatsNew.findViewById<View>(R.id.cancel_btn).performClick()
        assertTrue(shownDialogs().isEmpty())

        // A second start shows neither dialog again.
        val again = start()
        assertTrue(unlocked(again))
        assertNull(dialogWith(R.id.announcement_text))
        assertNull(dialogWith(R.id.version_code))
    }

    @Test
    fun anotherVersionInTheSettingsShowsTheUpdateDialogWhoseButtonOpensTheStore() {
        AppTestSupport.returningUser()
        cloud { root -> settings(root).getAsJsonObject("update").addProperty("version", "35") }
        val activity = start()
        assertTrue(unlocked(activity))
        val update = dialogWith(R.id.use_current_ip)!!
        assertEquals("A new version is available with fixes and improvements.",
            update.findViewById<TextView>(R.id.whats_via_direct).text.toString())
        update.findViewById<View>(R.id.use_current_ip).performClick()
        assertFalse(update.isShowing)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${activity.packageName}", store.dataString)
    }

    @Test
    fun rateUsShowsOnTheThirdLaunchWhenAConnectionComesUp() {
        AppTestSupport.returningUser()
        // The counter at 2 becomes 3 on this start, but the dialog waits for a connection.
        // Reaching CONNECTED shows it, resets the counter to 0 and sets SHOW_RATE_US to false.
        prefs().edit().putInt("RATE_US_COUNTER", 2).commit()
        listener("127.0.0.2").use {
            val activity = start()
            assertTrue(unlocked(activity))
            assertEquals(3, prefs().getInt("RATE_US_COUNTER", 0))
            assertNull(dialogWith(R.id.sure_button))
            activity.viewModel.hostname = "127.0.0.2"
            activity.startVpnConnection()
            assertTrue(idleUntil { activity.viewModel.connectionStatus == "CONNECTED" })
            val rateUs = dialogWith(R.id.sure_button)!!
            assertEquals(0, prefs().getInt("RATE_US_COUNTER", -1))
            assertFalse(prefs().getBoolean("SHOW_RATE_US", true))
            rateUs.findViewById<View>(R.id.sure_button).performClick()
            assertFalse(rateUs.isShowing)
            assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
            activity.stopVpnThread()
            idle(500)
        }
    }

    @Test
    fun theEighthUnlockShowsTheRatingSheetWhoseStarsDecideTheRateButton() {
        AppTestSupport.returningUser()
        // With the counter at 7, one start raises it to 8 without the sheet. The next start shows
        // the sheet and resets the counter to 0.
        prefs().edit().putInt("RATE_EXP_COUNTER", 7).commit()
        val seventh = start()
        assertTrue(unlocked(seventh))
        assertNull(dialogWith(R.id.starServer1))
        assertEquals(8, prefs().getInt("RATE_EXP_COUNTER", 0))

        val activity = start()
        assertTrue(unlocked(activity))
        val sheet = dialogWith(R.id.starServer1)!!
        assertEquals(0, prefs().getInt("RATE_EXP_COUNTER", -1))
        // One star gives the poor title and four stars the good one. Rate then closes the sheet,
        // sets SHOW_RATE_EXP to false and opens the store page.
        sheet.findViewById<View>(R.id.starServer1).performClick()
        assertEquals(activity.getString(R.string.rate_poor_title), sheet.findViewById<TextView>(R.id.title).text)
        sheet.findViewById<View>(R.id.starServer4).performClick()
        assertEquals(activity.getString(R.string.rate_good_title), sheet.findViewById<TextView>(R.id.title).text)
        sheet.findViewById<View>(R.id.rateBtn).performClick()
        assertFalse(sheet.isShowing)
        assertFalse(prefs().getBoolean("SHOW_RATE_EXP", true))
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun consentLeadsToAdsInitialisedOnceWithOneBanner() {
        AppTestSupport.returningUser()
        // A first launch: no consent known yet (the stand-in keeps it for the process), so the
        // banner can only come through the consent update, form and dismiss listener.
        ConsentInformation::class.java.getDeclaredField("updated").apply { isAccessible = true }
            .setBoolean(UserMessagingPlatform.getConsentInformation(AppTestSupport.context), false)
        val activity = start()
        assertTrue(unlocked(activity))
        idle(500)
        // After the consent flow, ads are marked initialised and the container holds one AdView.
        // Asking for consent again still leaves exactly one child.
        assertTrue(activity.adsInitialized.get())
        val container = activity.findViewById<FrameLayout>(R.id.adContainer)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is AdView)
        activity.requestConsent()
        idle(300)
        assertEquals(1, container.childCount)
    }
}
