package com.ixvilio.firecloakvpn

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.AppTestSupport.logLines
import com.ixvilio.firecloakvpn.AppTestSupport.prefs
import com.ixvilio.firecloakvpn.models.ServerInfo
import com.ixvilio.firecloakvpn.ui.views.ConnectionReportActivity
import com.ixvilio.firecloakvpn.ui.views.ServersActivity
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.FetchRandomServer
import com.ixvilio.firecloakvpn.utils.FindBestServer
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Util
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * Connect and disconnect as the main screen runs them, against VPN "servers" listening on the
 * loopback hosts of the data (the VPN stand-in connects over TCP to the profile's remote host).
 */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val servers = ArrayList<ServerSocket>()
    private val clients = ArrayList<Socket>()
    /** What the VPN stand-in sent to each listening host (the credentials). */
    private val received = HashMap<String, ByteArrayOutputStream>()
    /**
     * Counts reader threads that saw the end of the stream, meaning the client closed its side.
     */
    private val closedByClient = AtomicInteger()
    /**
     * Every screen built, so tearDown can close them all.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
        // The permission was granted before (VpnService.prepare gives no intent).
        ShadowVpnService.setPrepareResult(null)
        // Frames run as emulated time passes: the blinking eyes repeat forever and would
        // otherwise keep pushing the clock on inside every idle step.
        ShadowChoreographer.setPaused(true)
        // Done before any screen registers, so this test's screens use the new manager.
        AppTestSupport.newBroadcastManager()
    }

    @After
    fun tearDown() {
        // Closed while their pending frames still exist: a screen left open would be recreated
        // by a later test's theme change with a frame that is gone.
        screens.forEach { it.pause().stop().destroy() }
        // Closing the servers ends their accept loops; closing the clients ends the reader
        // threads.
        servers.forEach { it.close() }
        synchronized(clients) { clients.forEach { it.close() } }
        ShadowVpnService.reset()
    }

    /**
     * A VPN "server" on a loopback host: keeps each connection open, sends it 2048 bytes, keeps
     * what arrives and counts the connections the client closed.
     */
    private fun listen(host: String) {
        // Binding to the host's own address lets several loopback hosts share port 1194.
        val server = ServerSocket(1194, 50, InetAddress.getByName(host))
        servers.add(server)
        val bytes = ByteArrayOutputStream().also { received[host] = it }
        thread(isDaemon = true) {
            try {
                while (true) {
                    val socket = server.accept()
                    // Kept so tearDown can close it, which also ends its reader thread.
                    synchronized(clients) { clients.add(socket) }
                    // These 2048 bytes show up in the report as 2.0 KB received.
                    socket.getOutputStream().write(ByteArray(2048))
                    thread(isDaemon = true) {
                        try {
                            val buffer = ByteArray(256)
                            while (true) {
                                val n = socket.getInputStream().read(buffer)
                                // -1 means the client closed its side; only then is the close
                                // counted.
                                if (n < 0) break
                                // Locked because the test reads the same buffer from its own
                                // thread.
                                synchronized(bytes) { bytes.write(buffer, 0, n) }
                            }
                            closedByClient.incrementAndGet()
                        } catch (_: Exception) {
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun startUnlocked(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup().get()
        assertTrue(idleUntil { activity.binding.lytLoading.visibility == View.GONE })
        // The shipped data file holds 10 hosts; waiting for all of them keeps cityHosts from
        // seeing a partial list.
        assertTrue(idleUntil { Global.serverHosts.size == 10 })
        return activity
    }

    /** The hosts of the location the main screen shows. */
    private fun cityHosts(activity: MainActivity): List<String> {
        // The screen shows the country by name while hosts carry its code, hence the mapping.
        val code = CountryCodes().getCodeForCountry(activity.viewModel.countryName)
        return Global.serverHosts.filter { it.country == code && it.city == activity.viewModel.cityName }
            .map(ServerInfo::server)
    }

    private fun connected(activity: MainActivity) =
        idleUntil(30000) { activity.viewModel.connectionStatus == "CONNECTED" }

    /**
     * Null when no dialog was shown or the latest one is already closed.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** A host picked on the server list screen, handed back to the main screen as its result. */
    private fun chooseOnServerList(activity: MainActivity, country: String, city: String, host: String, premium: String) {
        activity.binding.lytServerSelect.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ServersActivity::class.java.name, request.intent.component?.className)
        // Built the same way the app builds a host id, so the main screen can match it.
        val id = Util.buildCityIpCode(city, host)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("COUNTRY_NAME", country).putExtra("CITY_NAME", city)
            .putExtra("HOSTNAME", host).putExtra("HOSTNAME_ID", id).putExtra("PREMIUM", premium))
    }

    /** The system's VPN consent screen, once the main screen has asked for it. */
    private fun vpnPermissionRequest(activity: MainActivity): Intent {
        var request: Intent? = null
        assertTrue(idleUntil {
            // Each read takes the request off the queue, so the match is kept once found, and
            // other started screens are skipped.
            if (request == null) request = shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == VPN_CONSENT }
            request != null
        })
        return request!!
    }

    private fun startedScreens(activity: MainActivity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    private fun log() = logLines().joinToString("\n")

    /** The hosts' list, whose reading by [reader] (the random-host lookup) waits until it is released. */
    private class HeldLookup(hosts: List<ServerInfo>, val reader: Class<*> = FetchRandomServer::class.java) : ArrayList<ServerInfo>(hosts) {
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)

        override fun iterator(): MutableIterator<ServerInfo> {
            // Only the named reader is held, found by its class on the stack; every other reader
            // iterates at once.
            if (Thread.currentThread().stackTrace.any { it.className.startsWith(reader.name) }) {
                started.countDown()
                // A bounded wait, so a test that never releases still ends within 10 s.
                release.await(10, TimeUnit.SECONDS)
            }
            return super.iterator()
        }
    }

    /**
     * Connects with the best-server search over the hosts' list [held] gives, cancels the search
     * while that list is held, then lets the reading go on.
     */
    private fun cancelTheBestServerSearchWhileHeld(held: (MainActivity) -> HeldLookup): MainActivity {
        prefs().edit().putString("SERVER_SELECTION", "Best server").commit()
        // With hosts already in memory the start skips the local copy, and the held list goes in
        // once the cloud's list is stored, so no later write of the start replaces it.
        Global.serverHosts = listOf(ServerInfo("", "", ""))
        val activity = startUnlocked()
        assertTrue(idleUntil { log().contains("Servers Updated!") })
        val hosts = held(activity).also { Global.serverHosts = it }
        activity.binding.btnConnect.performClick()
        // A count of 0 means the reader has reached the held list.
        assertTrue(idleUntil { hosts.started.count == 0L })
        shownDialog()!!.findViewById<View>(R.id.cancel_button).performClick()
        // Released only after the cancel, so the search resumes into a cancelled connect.
        hosts.release.countDown()
        idle(1000)
        return activity
    }

    @Test
    fun randomServerConnectsAfterTheChecksAndTheAdAttemptAndSavesTheLocation() {
        // Makes the connect run the ping check, whose log line is asserted below.
        prefs().edit().putBoolean("PING_TEST", true).commit()
        val activity = startUnlocked()
        val hosts = cityHosts(activity)
        hosts.forEach { listen(it) }
        activity.binding.btnConnect.performClick()
        assertTrue(connected(activity))
        val vm = activity.viewModel
        assertTrue(vm.hostname in hosts)
        assertEquals("Connected", activity.binding.tvStatus.text.toString())
        assertEquals("DISCONNECT", activity.binding.btnConnect.text.toString())
        assertEquals("IP: ${vm.hostname}", activity.binding.tvIpAddress.text.toString())
        assertTrue(log().contains("Ping test: OK"))
        assertTrue(log().contains("TCP connect"))
        assertTrue(log().contains("Connected to ${vm.countryName}, ${vm.cityName}"))
        // The profile's credentials reached the host.
        assertTrue(idleUntil { received[vm.hostname]!!.let { synchronized(it) { it.toString() } } == "vpnuser\nvpnpass\n" })
        assertEquals(vm.countryName, prefs().getString("DEFAULT_COUNTRY", ""))
        assertEquals(vm.cityName, prefs().getString("DEFAULT_CITY", ""))
        assertEquals(vm.hostname, prefs().getString("DEFAULT_HOSTNAME", ""))
        assertEquals(vm.hostnameId, prefs().getString("DEFAULT_HOSTNAME_ID", ""))
        assertTrue(prefs().getBoolean("IS_CONNECTED", false))
        // The tunnel's traffic reports show the session's duration; the button is back to normal.
        idle(3000)
        // The elapsed session time; after about 3 s it is still under 10 s.
        assertTrue(activity.binding.tvStatus.text.matches(Regex("00:00:0\\d")))
        assertTrue(activity.binding.btnConnect.isEnabled)
        assertEquals(activity.getColor(R.color.colorPrimary), activity.binding.btnConnect.backgroundTintList?.defaultColor)
    }

    @Test
    fun aSubscriberWithAutoConnectIsConnectedWithoutATap() {
        // An acknowledged purchase returned at start makes the user a subscriber.
        BillingClient.heldPurchases.add(Purchase(listOf("monthly"), "token", isAcknowledged = true))
        prefs().edit().putBoolean("AUTO_CONNECT", true).commit()
        val activity = startUnlocked()
        cityHosts(activity).forEach { listen(it) }
        assertTrue(Global.isFlagEnabled)
        assertTrue(connected(activity))
        assertTrue(activity.viewModel.hostname in cityHosts(activity))
    }

    /** Listens on the last host of the shown city only: in a city of two hosts the first is dead. */
    private fun connectWithStrategy(strategy: String): Pair<MainActivity, String> {
        prefs().edit().putString("SERVER_SELECTION", strategy).commit()
        val activity = startUnlocked()
        val live = cityHosts(activity).last()
        listen(live)
        activity.binding.btnConnect.performClick()
        assertTrue(connected(activity))
        // The searching dialog was shown (a one-host city may finish within one idle step) and is closed.
        val searching = ShadowDialog.getLatestDialog()
        // This is the latest dialog, so no other dialog may open during the connect.
        assertEquals("Searching for a server…", searching.findViewById<TextView>(R.id.announcement_text).text.toString())
        assertFalse(searching.isShowing)
        return Pair(activity, live)
    }

    @Test
    fun bestServerSearchPingsTheHostsOfTheCityAndConnectsToOneThatAnswers() {
        val (activity, live) = connectWithStrategy("Best server")
        assertEquals(live, activity.viewModel.hostname)
        // This line would mean the timer had to move off a dead host.
        assertFalse(log().contains("No connection after 10 seconds"))
    }

    @Test
    fun firstAvailableSearchConnectsToTheFirstHostThatAnswers() {
        val (activity, live) = connectWithStrategy("First available server")
        assertEquals(live, activity.viewModel.hostname)
        assertFalse(log().contains("No connection after 10 seconds"))
    }

    @Test
    fun cancellingTheSearchLeavesTheScreenDisconnected() {
        // No host answers, so the search falls back to a random host of the city: that lookup is
        // held until the cancel, and the searching dialog shows until it ends.
        val activity = cancelTheBestServerSearchWhileHeld { HeldLookup(Global.serverHosts) }
        assertTrue(shownDialog() == null)
        assertEquals("DISCONNECTED", activity.viewModel.connectionStatus)
        assertEquals("VPN inactive", activity.binding.tvStatus.text.toString())
        assertEquals("CONNECT", activity.binding.btnConnect.text.toString())
    }

    @Test
    fun aCancelWhileTheSearchStillSortsOutTheHostsEndsItThere() {
        // The shown city has no hosts; the search's reading of the list is held until the cancel.
        val activity = cancelTheBestServerSearchWhileHeld { shown ->
            HeldLookup(Global.serverHosts.filter { it.city != shown.viewModel.cityName }, FindBestServer::class.java)
        }
        assertEquals("DISCONNECTED", activity.viewModel.connectionStatus)
        // The cancel ends the search before it can report that no server was found.
        assertNotEquals(activity.getString(R.string.unable_server), activity.binding.notificationText.text.toString())
    }

    @Test
    fun aRepeatedStateRestartsTheConnectingTimerAndLeavesNoOtherRunning() {
        val activity = startUnlocked()
        cityHosts(activity).forEach { listen(it) }
        activity.binding.btnConnect.performClick()
        assertTrue(connected(activity))
        val host = activity.viewModel.hostname
        // The tunnel reconnects, reporting that state twice, and is connected again.
        val engine = LocalBroadcastManager.getInstance(activity)
        // Sent straight to the screen's receiver, the way the tunnel reports its states.
        repeat(2) { engine.sendBroadcast(Intent("connectionState").putExtra("state", "RECONNECTING")) }
        engine.sendBroadcast(Intent("connectionState").putExtra("state", "CONNECTED"))
        // 12 s outlasts the 10 s connecting timer, so a timer left from the first RECONNECTING
        // would have fired by now.
        idle(12000)
        assertFalse(log().contains("No connection after 10 seconds"))
        assertEquals("CONNECTED", activity.viewModel.connectionStatus)
        assertEquals(host, activity.viewModel.hostname)
    }

    @Test
    fun aPingClosesItsConnectionAndGivesUpOnAHostThatDoesNotAnswer() {
        // The ping goes to this port, which is where these hosts listen.
        Global.vpnPort = 1194
        // A host that answers sees the ping's connection closed once it is timed.
        val answering = ServerSocket(1194, 50, InetAddress.getByName("127.0.0.2")).also { servers.add(it) }
        val closed = CountDownLatch(1)
        thread(isDaemon = true) {
            try {
                // read returns once the ping closes its side, so the latch marks the close.
                answering.accept().also { synchronized(clients) { clients.add(it) } }.getInputStream().read()
                closed.countDown()
            } catch (_: Exception) {
            }
        }
        // A positive result means the host answered.
        assertTrue(runBlocking { Util().ping("127.0.0.2") } > 0)
        assertTrue(closed.await(2, TimeUnit.SECONDS))
        // A host that accepts no connection: once its queue is full it drops new ones unanswered.
        val silent = ServerSocket(1194, 1, InetAddress.getByName("127.0.0.9")).also { servers.add(it) }
        // Queues connects until one times out after 300 ms; from then on the host answers nothing.
        do {
            val client = Socket().also { synchronized(clients) { clients.add(it) } }
            val queued = try { client.connect(silent.localSocketAddress, 300); true } catch (_: SocketTimeoutException) { false }
        } while (queued)
        // Run on another thread, so a ping that hangs fails the 3 s bound instead of blocking the
        // test.
        val ping = CompletableFuture.supplyAsync { runBlocking { Util().ping("127.0.0.9") } }
        // 0 is what the ping gives for a host that never answers.
        assertEquals(0, ping.get(3, TimeUnit.SECONDS))
    }

    @Test
    fun aDeadHostMakesTheConnectingTimerMoveOnToTheNextHostOfTheCity() {
        val activity = startUnlocked()
        listen("127.0.0.3")
        chooseOnServerList(activity, "Germany", "Frankfurt", "127.0.0.2", "0")
        assertTrue(idleUntil { activity.viewModel.connectionStatus == "TCP_CONNECT" })
        assertTrue(connected(activity))
        assertEquals("127.0.0.3", activity.viewModel.hostname)
        assertEquals("FRA003", activity.viewModel.hostnameId)
        assertTrue(log().contains("No connection after 10 seconds, trying the next server"))
    }

    @Test
    fun whenEveryHostOfTheCityIsDeadTheConnectGivesUp() {
        val activity = startUnlocked()
        chooseOnServerList(activity, "Netherlands", "Amsterdam", "127.0.0.4", "0")
        // 30 s covers the two 10 s attempts on the dead host.
        assertTrue(idleUntil(30000) { activity.binding.notificationText.text.toString() == "Connection failed: no server responded" })
        assertEquals("CONNECT", activity.binding.btnConnect.text.toString())
        assertEquals("VPN inactive", activity.binding.tvStatus.text.toString())
        // The host was tried twice (the city's list rebuilt once), then no more.
        idle(12000)
        assertEquals(2, Regex("No connection after 10 seconds").findAll(log()).count())
        assertEquals("DISCONNECTED", activity.viewModel.connectionStatus)
    }

    @Test
    fun withoutANetworkTheConnectShowsTheErrorAndStaysDisconnected() {
        val activity = startUnlocked()
        cityHosts(activity).forEach { listen(it) }
        // Taken down after start-up, so only the connect sees no network.
        AppTestSupport.setNetwork(false)
        activity.binding.btnConnect.performClick()
        assertTrue(idleUntil { activity.binding.notificationText.text.toString() == "No network" })
        idle(3000)
        assertEquals("DISCONNECTED", activity.viewModel.connectionStatus)
        assertEquals("CONNECT", activity.binding.btnConnect.text.toString())
        // No client socket means the connect never reached a host.
        assertTrue(synchronized(clients) { clients.isEmpty() })
    }

    @Test
    fun theVpnPermissionIsAskedForAndARefusalGoesBackToDisconnected() {
        // A non-null prepare result means the system has to ask for consent.
        ShadowVpnService.setPrepareResult(Intent(VPN_CONSENT))
        val activity = startUnlocked()
        cityHosts(activity).forEach { listen(it) }
        activity.binding.btnConnect.performClick()
        // A cancelled result stands for the user refusing.
        shadowOf(activity).receiveResult(vpnPermissionRequest(activity), Activity.RESULT_CANCELED, null)
        assertTrue(idleUntil { activity.binding.notificationText.text.toString() == "VPN permission denied" })
        assertEquals("DISCONNECTED", activity.viewModel.connectionStatus)
        assertEquals("CONNECT", activity.binding.btnConnect.text.toString())
        // Asked again and granted this time: the connection goes on.
        idle(3000)
        activity.binding.btnConnect.performClick()
        val request = vpnPermissionRequest(activity)
        // Cleared before granting, so the next prepare finds the permission given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(connected(activity))
    }

    /** Connects to the shown location, then confirms the disconnect sheet once the session ran 3 s. */
    private fun connectThenDisconnectThroughTheSheet(): Pair<MainActivity, Dialog> {
        val activity = startUnlocked()
        cityHosts(activity).forEach { listen(it) }
        activity.binding.btnConnect.performClick()
        assertTrue(connected(activity))
        // About 3 s of session, which the report's duration check relies on.
        idle(3000)
        activity.binding.btnConnect.performClick()
        val sheet = shownDialog()!!
        sheet.findViewById<View>(R.id.btnYes).performClick()
        assertTrue(idleUntil { activity.viewModel.connectionStatus == "DISCONNECTED" })
        return Pair(activity, sheet)
    }

    @Test
    fun disconnectThroughTheSheetStopsTheTunnelAndOpensTheReport() {
        val (activity, sheet) = connectThenDisconnectThroughTheSheet()
        assertFalse(sheet.isShowing)
        assertEquals("VPN inactive", activity.binding.tvStatus.text.toString())
        assertEquals("CONNECT", activity.binding.btnConnect.text.toString())
        assertFalse(prefs().getBoolean("IS_CONNECTED", true))
        assertTrue(log().contains("Disconnected"))
        // The tunnel's connection was closed.
        assertTrue(idleUntil { closedByClient.get() == 1 })
        val report = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == ConnectionReportActivity::class.java.name }
        val screen = Robolectric.buildActivity(ConnectionReportActivity::class.java, report).also { screens.add(it) }.setup().get()
        val texts = AppTestSupport.visibleTexts(screen)
        // 2.0 KB is the 2048 bytes the host sends; 16 B is the two credential lines of 8 bytes
        // each.
        assertTrue(texts.containsAll(listOf(activity.viewModel.countryName, activity.viewModel.cityName,
            activity.viewModel.hostnameId, "2.0 KB", "16 B")))
        // About 3 s of session plus the time the disconnect took.
        assertTrue(texts.any { it.matches(Regex("00:00:0[3-5]")) })
        // Its banner asks for the banner unit of the settings.
        assertEquals("unit-banner", (screen.findViewById<FrameLayout>(R.id.adContainer).getChildAt(0) as AdView).adUnitId)
    }

    @Test
    fun noReportWhenTheReportSettingIsOff() {
        prefs().edit().putBoolean("CONNECTION_REPORT", false).commit()
        val (activity, _) = connectThenDisconnectThroughTheSheet()
        // A short wait, so a report started late would still be seen.
        idle(500)
        assertFalse(startedScreens(activity).contains(ConnectionReportActivity::class.java.name))
    }

    @Test
    fun choosingAnotherServerWhileConnectedReconnectsThere() {
        val activity = startUnlocked()
        listen("127.0.0.3")
        chooseOnServerList(activity, "Germany", "Frankfurt", "127.0.0.3", "0")
        assertTrue(connected(activity))
        listen("127.0.0.7")
        // A location unlocked for one connection (its premium flag is spent).
        chooseOnServerList(activity, "Canada", "Toronto", "127.0.0.7", "1")
        assertTrue(idleUntil { log().contains("Switching server") })
        assertTrue(idleUntil { activity.viewModel.connectionStatus == "CONNECTED" && activity.viewModel.hostname == "127.0.0.7" })
        assertEquals("0", activity.viewModel.premiumFlag)
        assertEquals("Toronto", prefs().getString("DEFAULT_CITY", ""))
        // No report: the session was switched, not ended.
        assertFalse(startedScreens(activity).contains(ConnectionReportActivity::class.java.name))
    }

    @Test
    fun autoSelectWhileConnectedReconnectsToAHostOfTheNewLocation() {
        val activity = startUnlocked()
        (2..7).forEach { listen("127.0.0.$it") }
        chooseOnServerList(activity, "Germany", "Frankfurt", "127.0.0.2", "0")
        assertTrue(connected(activity))
        // The server list's auto-select row: a random free location, whose host is searched anew.
        chooseOnServerList(activity, "none", "", "", "0")
        assertTrue(idleUntil { log().contains("Switching server") })
        assertTrue(idleUntil(30000) {
            activity.viewModel.connectionStatus == "CONNECTED" && activity.viewModel.hostname in cityHosts(activity)
        })
    }

    @Test
    fun aSavedFreeLocationIsNotReusedAndTheConnectionGoesToAHostOfTheShownOne() {
        // Saved before start, so the screen finds this location when it reads its defaults.
        prefs().edit().putString("DEFAULT_COUNTRY", "Germany").putString("DEFAULT_CITY", "Frankfurt")
            .putString("DEFAULT_HOSTNAME", "127.0.0.2").putString("DEFAULT_HOSTNAME_ID", "FRA002").commit()
        val activity = startUnlocked()
        (2..7).forEach { listen("127.0.0.$it") }
        activity.binding.btnConnect.performClick()
        assertTrue(connected(activity))
        // The connect uses a host of the shown city rather than the saved 127.0.0.2.
        assertTrue(activity.viewModel.hostname in cityHosts(activity))
    }

    private companion object {
        /**
         * Action of the consent intent VpnService.prepare gives; used to pick out that request.
         */
        const val VPN_CONSENT = "android.net.vpn.PREPARE"
    }
}
