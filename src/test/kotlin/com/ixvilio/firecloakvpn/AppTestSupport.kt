package com.ixvilio.firecloakvpn

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.ixvilio.firecloakvpn.utils.Global
import de.blinkt.openvpn.core.OpenVPNThread
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration
import weblookups.WebLookups

/**
 * What runs and tests share: the emulated device's network, the cloud data file, the main looper.
 */
object AppTestSupport {
    /**
     * The app's preference file name; the tests only set settings the app reads if this matches
     * the app's own file name.
     */
    const val PREFS = "T2z4LgK9_rQwE6X1s5Bh"

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Wi-Fi up (true) or no active network at all (false). */
    fun setNetwork(online: Boolean) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(cm)
        if (online) {
            shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            // Robolectric may report no active network yet, so one with id 1 is made to hang the
            // capabilities on.
            val network = cm.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)
            shadow.setDefaultNetworkActive(true)
            shadow.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            })
        } else {
            shadow.setActiveNetworkInfo(null)
            // The current network's capabilities are cleared too, so a capabilities check also
            // sees no network.
            shadow.setNetworkCapabilities(cm.activeNetwork, null)
        }
    }

    /** Points the cloud stand-in at a data file (the shipped one by default). */
    fun useCloudData(path: String = "stubs/data/firestore.json") {
        System.setProperty("firestore.data", path)
    }

    /** Puts the web-lookup stand-in in place and points it at a data file (the shipped one by default). */
    fun useWebData(path: String = "stubs/data/weblookups.json") {
        WebLookups.install()
        System.setProperty("weblookups.data", path)
    }

    /**
     * A new broadcast manager: main screens of earlier tests, still registered with the old one,
     * would otherwise act on this test's tunnel states.
     */
    fun newBroadcastManager() {
        // With the singleton cleared, the next getInstance builds a manager with no receivers.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper over emulated time, letting background work post its results. */
    fun idle(millis: Long, step: Long = 100) {
        // Runs in whole steps, so 250 ms with a step of 100 runs three steps.
        var left = millis
        while (left > 0) {
            // A real pause lets background threads post their work before the looper is driven on.
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /** Idles until the condition holds or the emulated time runs out; returns the condition. */
    fun idleUntil(maxMillis: Long = 20000, condition: () -> Boolean): Boolean {
        var left = maxMillis
        while (left > 0 && !condition()) {
            idle(100)
            left -= 100
        }
        // Checked once more, so a condition met in the last step still counts.
        return condition()
    }

    /** Every text of a view tree that shows (visible, not fully transparent), in layout order. */
    fun texts(view: View): List<String> {
        // A hidden or fully transparent view hides its whole subtree.
        if (view.visibility != View.VISIBLE || view.alpha == 0f) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    fun prefs() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A returning user: intro and agreement already seen, heartbeat address on this machine. */
    fun returningUser() {
        // commit writes before returning, so the values are in place when the screen starts.
        prefs().edit().putBoolean("SHOW_INTRO", false).putBoolean("FIRST_OPEN", false)
            .putString("IP_URL", "127.0.0.1").putString("FIND_VERSION_NUMBER", "34")
            .putString("ANNOUNCEMENT", "Welcome! New server locations are now available.").commit()
    }

    fun visibleTexts(activity: Activity) = texts(activity.window.decorView)

    /** A copy of the log, safe to walk: the app adds lines from its IO threads while a test reads. */
    fun logLines(): List<CharSequence> = Global.logLines.toArray().filterIsInstance<CharSequence>()

    /**
     * The app keeps its state in statics that outlive a test in the same sandbox: back to a fresh
     * process, with the shipped cloud and web-lookup data and Wi-Fi up.
     */
    fun freshStart() {
        Global.serverList = ArrayList()
        Global.logLines.clear()
        Global.serverHosts = ArrayList()
        Global.vpnPorts = null
        Global.sessionList = null
        Global.isFlagEnabled = false
        Global.ipChanged = true
        Global.isVpnRunning = false
        Global.vpnPort = 443
        Global.bannerAdEnabled = true
        Global.interstitialAdEnabled = true
        Global.rewardedAdEnabled = true
        BillingClient.heldPurchases.clear()
        BillingClient.knownProducts.clear()
        OpenVPNThread().stop()
        useCloudData()
        useWebData()
        setNetwork(true)
        // Screens left open by earlier tests would be recreated by this test's night-mode change.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }
}
