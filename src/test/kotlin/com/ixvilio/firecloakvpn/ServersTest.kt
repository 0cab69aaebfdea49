/*
 * Drives ServersActivity end to end. startMain waits for the main screen to load. openServers taps
 * the selector and builds the server screen from the exact intent the main screen started for a
 * result. result reads the extras that screen returns, and receiveResult hands them back to the
 * main screen. listening binds chosen loopback addresses on port 1194 for the length of a block,
 * so each test decides which hosts answer. Every controller built here is recorded in started and
 * destroyed in tearDown. subscriber seeds an acknowledged purchase before startMain, so the main
 * screen restores a subscription.
 */
package com.ixvilio.firecloakvpn

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.AppTestSupport.texts
import com.ixvilio.firecloakvpn.ui.dialogs.SubscriptionDialog
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog
import com.ixvilio.firecloakvpn.ui.fragments.AdvanceServersFragment
import com.ixvilio.firecloakvpn.ui.fragments.BasicServersFragment
import com.ixvilio.firecloakvpn.ui.views.ServersActivity
import com.ixvilio.firecloakvpn.utils.Global
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * The server list screen (jobs 5 to 8): opened from the main screen, its choice handed back to it.
 * A tall screen keeps every location row laid out. Hosts answer pings only where a test listens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ServersTest {
    /**
     * Gives each test a new directory for its edited data files; JUnit deletes it after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The seven locations as their rows label them, "CC - City", in the order both tabs list them.
     */
    private val locations = listOf(
        "CA - Toronto", "DE - Frankfurt", "DE - Berlin", "JP - Tokyo", "NL - Amsterdam", "US - New York",
        "US - Los Angeles"
    )

    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
    }

    /**
     * startMain and openServers fill this list, and tearDown relies on its order.
     */
    private val started = ArrayList<ActivityController<*>>()

    /** Ends the screens a test started, so none outlives it (theme changes recreate live ones). */
    @After
    fun tearDown() {
        // Reversed, so the last screen started, usually the server list, is destroyed before the
        // main screen beneath it.
        started.reversed().forEach { it.pause().stop().destroy() }
    }

    /** Listeners on the hosts' VPN port, so pings to them succeed while the block runs. */
    private fun <T> listening(vararg hosts: String, block: () -> T): T {
        // One socket per host on port 1194, the port the options dialog starts on. A failed bind
        // throws before the block runs.
        val sockets = hosts.map { ServerSocket().apply { bind(InetSocketAddress(InetAddress.getByName(it), 1194)) } }
        try {
            return block()
        } finally {
            // Closed even when the block's assertions fail, so a later test can bind the same
            // addresses.
            sockets.forEach { it.close() }
        }
    }

    /** The store holds an acknowledged subscription, which the main screen restores at start. */
    private fun subscriber() {
        BillingClient.heldPurchases.add(Purchase(listOf("sub_monthly"), "token", isAcknowledged = true))
    }

    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started.add(it) }.get()
        // Waits both for the loading layout to hide and for all 10 hosts to be known, so rows and
        // pings have their hosts.
        assertTrue(idleUntil { main.binding.lytLoading.visibility == View.GONE && Global.serverHosts.size == 10 })
        return main
    }

    /** Taps the server selector and starts the screen it asked for; returns it with the request. */
    private fun openServers(main: MainActivity): Pair<ServersActivity, Intent> {
        main.binding.lytServerSelect.performClick()
        // The intent of the main screen's startActivityForResult call. It is reused later to
        // deliver the result back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val servers = Robolectric.buildActivity(ServersActivity::class.java, request).setup().also { started.add(it) }.get()
        idle(300)
        return servers to request
    }

    /**
     * The server list with its best-location card, shown once the IP-location lookup has answered
     * (the web-lookup data places this device near Amsterdam).
     */
    private fun openFinder(main: MainActivity = startMain()): ServersActivity = openServers(main).first.also {
        // The card appears only after the location lookup answers, so callers can press
        // btnFindBest straight away.
        assertTrue(idleUntil { it.binding.lytFindBestLocation.visibility == View.VISIBLE })
    }

    /** Web-lookup data whose location service cannot place the device's public address. */
    private fun unplacedAddress(ip: String) =
        AppTestSupport.useWebData(folder.newFile().apply { writeText("{\"public_ip\": \"$ip\", \"locations\": {}}") }.path)

    private fun rows(servers: ServersActivity, tab: Class<out Fragment>): List<View> {
        val fragment = servers.supportFragmentManager.fragments.first { tab.isInstance(it) }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.serverListView)
        // Only children that are VISIBLE count, so a row laid out as GONE or INVISIBLE is left out
        // of the expected lists.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
    }

    /**
     * Takes the first row with a text ending in the city name, so the label "DE - Frankfurt"
     * matches "Frankfurt".
     */
    private fun row(servers: ServersActivity, tab: Class<out Fragment>, city: String) =
        rows(servers, tab).first { texts(it).any { text -> text.endsWith(city) } }

    private fun result(servers: ServersActivity): Map<String, String?> {
        // Checks RESULT_OK first. Each extra is then read with getString, so a value that is not a
        // String shows up as null in the map.
        assertEquals(Activity.RESULT_OK, shadowOf(servers).resultCode)
        val extras = shadowOf(servers).resultIntent.extras!!
        return extras.keySet().associateWith { extras.getString(it) }
    }

    @Test
    fun optimalRowIsSearchedByTheSavedStrategyAndTheMainScreenStartsConnectingToTheHost() {
        // commit writes synchronously, so the value is stored before the main screen starts.
        AppTestSupport.prefs().edit().putString("SERVER_SELECTION", "Best server").commit()
        // prepare now returns an intent, as it does while the VPN permission is not yet granted.
        // That intent's action is checked at the end.
        ShadowVpnService.setPrepareResult(Intent("vpn.permission"))
        listening("127.0.0.3") {
            val main = startMain()
            val (servers, request) = openServers(main)
            // Eight rows: Auto select first, then the seven locations in order.
            assertEquals(listOf("Auto select") + locations, rows(servers, BasicServersFragment::class.java).map { texts(it).first() })
            // A location without a label shows its status icon, not an empty pill.
            rows(servers, BasicServersFragment::class.java).drop(1).forEach {
                assertEquals(View.GONE, it.findViewById<View>(R.id.status_text).visibility)
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.status_icon).visibility)
            }

            row(servers, BasicServersFragment::class.java, "Frankfurt").findViewById<View>(R.id.container).performClick()
            assertTrue(idleUntil { servers.isFinishing })
            // The Basic tab returns PREMIUM as an empty string; the Advance tab test below returns
            // "0" for the same host.
            assertEquals(
                mapOf("COUNTRY_NAME" to "Germany", "CITY_NAME" to "Frankfurt", "HOSTNAME" to "127.0.0.3", "HOSTNAME_ID" to "FRA003", "PREMIUM" to ""),
                result(servers)
            )

            // The main screen shows the choice and starts connecting to it: the first step asks
            // for the VPN permission.
            shadowOf(main).receiveResult(request, shadowOf(servers).resultCode, shadowOf(servers).resultIntent)
            // Once the result is delivered, the main screen shows Germany, the host id and the
            // hostname.
            assertEquals("Germany", main.binding.tvCountry.text.toString())
            assertTrue(main.binding.tvServerId.text.contains("FRA003"))
            assertEquals("127.0.0.3", main.viewModel.hostname)
            idle(500)
            // The first activity started for a result after the choice is the prepare intent set
            // above, so connecting began with the permission request.
            assertEquals("vpn.permission", shadowOf(main).nextStartedActivityForResult?.intent?.action)
        }
    }

    @Test
    fun autoSelectRowAsksFirstWhileATunnelIsUpAndLetsTheMainScreenPickAFreeLocation() {
        val main = startMain()
        val (servers, request) = openServers(main)
        // Set after the screen opens, so only the tap sees a running tunnel.
        Global.isVpnRunning = true
        rows(servers, BasicServersFragment::class.java)[0].findViewById<View>(R.id.container).performClick()
        // The tap shows a dialog instead of finishing; the result is sent only after the positive
        // button.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(servers.isFinishing)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        // Auto select returns the COUNTRY_NAME "none".
        assertEquals("none", result(servers)["COUNTRY_NAME"])

        // Cleared, so the check below sees the country the result made the main screen pick, not
        // the one it showed before.
        main.binding.tvCountry.text = ""
        shadowOf(main).receiveResult(request, shadowOf(servers).resultCode, shadowOf(servers).resultIntent)
        // single: exactly one location matches both the shown country and city, and it must be
        // free.
        val shown = Global.serverList.single { it.country == main.binding.tvCountry.text && main.binding.tvCity.text.contains(it.city!!) }
        assertEquals("0", shown.isPremium)
    }

    @Test
    fun advanceTabExpandsALocationToItsHostsWithPingTimesAndReturnsTheChosenHost() {
        // Added before startMain, so the main screen restores the subscription.
        subscriber()
        listening("127.0.0.2", "127.0.0.3") {
            val main = startMain()
            val (servers, _) = openServers(main)
            // Page 1 is the Advance tab, which has no Auto select row.
            servers.binding.viewPager.currentItem = 1
            idle(300)
            assertEquals(locations, rows(servers, AdvanceServersFragment::class.java).map { texts(it).first() })

            val frankfurt = row(servers, AdvanceServersFragment::class.java, "Frankfurt")
            frankfurt.findViewById<View>(R.id.server_layout).performClick()
            val hosts = frankfurt.findViewById<RecyclerView>(R.id.expandable_child)
            // Waits until two texts end in " ms", one for each listening Frankfurt host.
            assertTrue(idleUntil { texts(frankfurt).count { it.endsWith(" ms") } == 2 })
            // The hosts are listed as FRA002, then FRA003.
            assertEquals(listOf("FRA002", "FRA003"), (0 until hosts.childCount).map { texts(hosts.getChildAt(it)).first() })

            hosts.getChildAt(1).findViewById<View>(R.id.container_adapter_hostname).performClick()
            assertTrue(servers.isFinishing)
            assertEquals(
                mapOf("COUNTRY_NAME" to "Germany", "CITY_NAME" to "Frankfurt", "HOSTNAME" to "127.0.0.3", "HOSTNAME_ID" to "FRA003", "PREMIUM" to "0"),
                result(servers)
            )
        }
    }

    @Test
    fun inactiveLocationsAreLeftOutOfBothTabs() {
        // Reads the default cloud data from the working directory and edits a copy, leaving the
        // shared file as it is.
        val data = JsonParser.parseString(File("stubs/data/firestore.json").readText()).asJsonObject
        val tokyo = data["app_locations"].asJsonObject["ypqC5hVT7Lev8w55iDWo"].asJsonObject["Japan"].asJsonObject["Tokyo"] as JsonObject
        // Tokyo's status becomes "0". Both tabs must then list six locations, the Basic tab still
        // headed by Auto select.
        tokyo.addProperty("status", "0")
        val file = folder.newFile("firestore.json").apply { writeText(data.toString()) }
        AppTestSupport.useCloudData(file.path)

        val (servers, _) = openServers(startMain())
        assertEquals(listOf("Auto select") + (locations - "JP - Tokyo"), rows(servers, BasicServersFragment::class.java).map { texts(it).first() })
        servers.binding.viewPager.currentItem = 1
        idle(300)
        assertEquals(locations - "JP - Tokyo", rows(servers, AdvanceServersFragment::class.java).map { texts(it).first() })
    }

    @Test
    fun serverOptionsDialogSavesProtocolPortAndStrategy() {
        val (servers, _) = openServers(startMain())
        servers.binding.ivRefresh.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val protocol = dialog.findViewById<Spinner>(R.id.protocolSpinner)
        val port = dialog.findViewById<Spinner>(R.id.portSpinner)
        val strategy = dialog.findViewById<RadioGroup>(R.id.radioGroup)
        // Defaults: UDP, port 1194 and the free-servers option.
        assertEquals(listOf("UDP", "1194", R.id.radioFreeServers), listOf(protocol.selectedItem, port.selectedItem, strategy.checkedRadioButtonId))

        // Index 1 of each spinner is TCP and 443, given the ports list 1194, 443.
        protocol.setSelection(1)
        port.setSelection(1)
        strategy.check(R.id.radioPremiumServers)
        dialog.findViewById<View>(R.id.buttonApply).performClick()
        assertFalse(dialog.isShowing)
        val prefs = AppTestSupport.prefs()
        // The protocol is saved in lower case and the port as text. The premium option is saved as
        // the strategy "First available server", and Global.vpnPort becomes the number 443.
        assertEquals(
            listOf("tcp", "443", "First available server"),
            listOf(prefs.getString("VPN_PROTOCOL", null), prefs.getString("VPN_PORT", null), prefs.getString("SERVER_SELECTION", null))
        )
        assertEquals(443, Global.vpnPort)

        servers.binding.ivRefresh.performClick()
        val again = ShadowDialog.getLatestDialog()
        // Reopening shows the saved values, with the protocol in upper case.
        assertEquals(listOf("TCP", "443", R.id.radioPremiumServers), listOf(
            again.findViewById<Spinner>(R.id.protocolSpinner).selectedItem, again.findViewById<Spinner>(R.id.portSpinner).selectedItem,
            again.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId
        ))
        // Changed but never applied. A tap on the inner layout keeps the dialog open, Cancel
        // closes it, and the outer layout of a third dialog closes that one. None of them saves,
        // so the protocol stays tcp.
        again.findViewById<Spinner>(R.id.protocolSpinner).setSelection(0)
        again.findViewById<View>(R.id.linearLayout).performClick()
        assertTrue(again.isShowing)
        again.findViewById<View>(R.id.buttonCancel).performClick()
        assertFalse(again.isShowing)
        servers.binding.ivRefresh.performClick()
        ShadowDialog.getLatestDialog().let {
            it.findViewById<View>(R.id.mainLayout).performClick()
            assertFalse(it.isShowing)
        }
        assertEquals("tcp", prefs.getString("VPN_PROTOCOL", null))
    }

    @Test
    fun findBestLocationReturnsTheHostOfTheFastestNearbyCityForASubscriber() {
        subscriber()
        // Of the five nearest cities only Toronto, the farthest and so the last searched, answers.
        listening("127.0.0.7") {
            // For a subscriber the search starts at once, with no dialog first.
            val servers = openFinder()
            servers.binding.btnFindBest.performClick()
            // The button is disabled while the search runs.
            assertFalse(servers.binding.btnFindBest.isEnabled)
            assertTrue(idleUntil { servers.isFinishing })
            // The progress text ends on the ready string before the screen finishes.
            assertEquals(servers.getString(R.string.everything_is_ready), servers.binding.tvProgress.text.toString())
            assertEquals(
                mapOf("COUNTRY_NAME" to "Canada", "CITY_NAME" to "Toronto", "HOSTNAME" to "127.0.0.7", "HOSTNAME_ID" to "TOR007", "PREMIUM" to ""),
                result(servers)
            )
        }
    }

    @Test
    fun findBestLocationSearchesOnlyTheFiveNearestCitiesAndFallsBackToTheNearest() {
        subscriber()
        // Los Angeles and Tokyo are not among the five nearest: nothing that is searched answers.
        listening("127.0.0.9", "127.0.0.10", "127.0.0.11") {
            // None of the cities searched answers, so the nearest one is returned.
            val servers = openFinder()
            servers.binding.btnFindBest.performClick()
            assertTrue(idleUntil { servers.isFinishing })
            assertEquals("Amsterdam", result(servers)["CITY_NAME"])
        }
    }

    @Test
    fun findBestLocationCancelStopsTheSearch() {
        subscriber()
        val servers = openFinder()
        servers.binding.btnFindBest.performClick()
        // Pressed while the search runs, this button stops it. btnFindBest is enabled again, and
        // 3000 of idling later the screen still has not finished.
        servers.binding.btnChangeLocation.performClick()
        assertTrue(servers.binding.btnFindBest.isEnabled)
        idle(3000)
        assertFalse(servers.isFinishing)
    }

    @Test
    fun theFirstLaunchSavesTheAddressAndItsCoordinatesWhichALaterLaunchFromItReuses() {
        // Each launch waits until the main screen shows the public address from the web-lookup
        // data.
        fun launch() = startMain().also { main ->
            assertTrue(idleUntil { main.binding.tvIpAddress.text.toString() == "IP: 127.0.0.100" })
        }
        openFinder(launch())
        val prefs = AppTestSupport.prefs()
        // The first launch saves the address and its coordinates as strings, 52.37 and 4.9.
        assertEquals(listOf("127.0.0.100", "52.37", "4.9"), listOf("USER_IP", "LATITUDE", "LONGITUDE").map { prefs.getString(it, null) })

        // A new process: the service no longer places the address, the saved coordinates are read.
        Global.ipChanged = true
        unplacedAddress("127.0.0.100")
        // The card still appears even though the lookup now fails, which needs the saved
        // coordinates.
        openFinder(launch())
    }

    @Test
    fun findBestLocationIsNotOfferedWhenTheLocationServiceCannotPlaceTheAddress() {
        unplacedAddress("127.0.0.101")
        val (servers, _) = openServers(startMain())
        // Waits a fixed time, because nothing signals that the card stays hidden.
        idle(1000)
        assertEquals(View.GONE, servers.binding.lytFindBestLocation.visibility)
    }

    @Test
    fun premiumRowForAFreeUserOpensTheUpgradeDialogAndWatchAdRunsTheHeldChoice() {
        val (servers, _) = openServers(startMain())
        // For a free user, Berlin's row opens the upgrade dialog and leaves the screen open.
        row(servers, BasicServersFragment::class.java, "Berlin").findViewById<View>(R.id.container).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(servers.isFinishing)

        // No rewarded ad is ever filled: the failure closes the dialog and the choice goes on.
        dialog.findViewById<View>(R.id.watch_ad).performClick()
        assertTrue(idleUntil { servers.isFinishing })
        assertFalse(dialog.isShowing)
        assertEquals("127.0.0.8", result(servers)["HOSTNAME"])
    }

    @Test
    fun watchAdRunsTheHeldActionOnceAndItsFallbackTimerIsStopped() {
        val (servers, _) = openServers(startMain())
        var runs = 0
        // Shown directly, with an action that counts its runs.
        val upgrade = UpgradeDialog()
        upgrade.show(servers) { runs++ }
        upgrade.upgradeDialog.findViewById<View>(R.id.watch_ad).performClick()
        // Idles well past any fallback delay, so a second run would make runs 2.
        idle(12000, 1000)
        assertEquals(1, runs)
    }

    @Test
    fun upgradeDialogForAFreeUsersHostOpensTheSubscriptionScreenAndClosesOnBackOrBackdrop() {
        val (servers, _) = openServers(startMain())
        servers.binding.viewPager.currentItem = 1
        idle(300)
        val amsterdam = row(servers, AdvanceServersFragment::class.java, "Amsterdam")
        amsterdam.findViewById<View>(R.id.server_layout).performClick()
        // Gives the row time to list Amsterdam's hosts. No host listens, so no ping answers.
        idle(1000)
        val host = amsterdam.findViewById<RecyclerView>(R.id.expandable_child).getChildAt(0)
        // Each call taps the first host and returns the newest dialog, which must be showing.
        fun upgrade(): Dialog {
            host.performClick()
            return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
        }

        upgrade().let {
            // A tap on the content does not close the dialog. The back arrow, the outer layout and
            // the upgrade button each do.
            it.findViewById<View>(R.id.content_layout).performClick()
            assertTrue(it.isShowing)
            it.findViewById<View>(R.id.back_arrow).performClick()
            assertFalse(it.isShowing)
        }
        upgrade().let {
            it.findViewById<View>(R.id.outside_layout).performClick()
            assertFalse(it.isShowing)
        }
        upgrade().let {
            it.findViewById<View>(R.id.upgrade_button).performClick()
            assertFalse(it.isShowing)
        }
        // Upgrade starts SubscriptionDialog as an activity and leaves the server list open.
        assertEquals(SubscriptionDialog::class.java.name, shadowOf(servers).nextStartedActivity.component!!.className)
        assertFalse(servers.isFinishing)
    }

    @Test
    fun findBestLocationForAFreeUserRunsOnlyAfterTheUpgradeDialogsAd() {
        val servers = openFinder()
        // A free user's tap shows the upgrade dialog first. The search has not started, so the
        // button stays enabled.
        servers.binding.btnFindBest.performClick()
        val upgrade = ShadowDialog.getLatestDialog()
        assertTrue(upgrade.isShowing)
        assertTrue(servers.binding.btnFindBest.isEnabled)

        upgrade.findViewById<View>(R.id.watch_ad).performClick()
        // After the ad step the search runs and, with no host answering, returns Amsterdam.
        idle(100)
        assertFalse(servers.binding.btnFindBest.isEnabled)
        assertTrue(idleUntil { servers.isFinishing })
        assertEquals("Amsterdam", result(servers)["CITY_NAME"])
    }
}
