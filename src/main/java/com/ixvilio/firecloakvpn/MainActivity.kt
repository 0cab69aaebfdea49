/*
 * Runs the main screen of an OpenVPN-based client. It loads preferences and the theme, signs in
 * anonymously and fetches server locations, settings and billing state, and it unlocks the
 * controls only after onInitComplete has counted three finished startup steps. A connect request
 * goes through buttonSwitchDialog and prepareVpn. Server choice goes through connectOrSelect,
 * selectServer and the finder callbacks into onFindResult, and startVpnConnection then passes a
 * filled-in profile to OpenVpnApi. Tunnel progress comes back as local "connectionState"
 * broadcasts, which broadcastReceiver hands to updateConnectionState to drive the labels, the
 * timers and the saved preferences. State is shared through MainViewModel, the Global object and
 * the SharedPreference singleton.
 */
package com.ixvilio.firecloakvpn

import android.app.Dialog
import com.ixvilio.firecloakvpn.prepareVpn as prepareVpnChecks
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.button.MaterialButton
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.databinding.ActivityMainBinding
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.ui.dialogs.AgreementDialog
import com.ixvilio.firecloakvpn.ui.dialogs.AnnouncementDialog
import com.ixvilio.firecloakvpn.ui.dialogs.DialogButtonListener
import com.ixvilio.firecloakvpn.ui.dialogs.DialogClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.DisconnectDialog
import com.ixvilio.firecloakvpn.ui.dialogs.RateUsDialog
import com.ixvilio.firecloakvpn.ui.dialogs.RatePromptClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.RatingStarClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.ServerErrorDialog
import com.ixvilio.firecloakvpn.ui.dialogs.WhatsNewDialog
import com.ixvilio.firecloakvpn.ui.dialogs.DialogDismissListener
import com.ixvilio.firecloakvpn.ui.viewmodels.MainViewModel
import com.ixvilio.firecloakvpn.ui.views.ConnectionReportActivity
import com.ixvilio.firecloakvpn.ui.views.IntroActivity
import com.ixvilio.firecloakvpn.utils.AdMethod
import com.ixvilio.firecloakvpn.utils.Animate
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.FetchRandomServer
import com.ixvilio.firecloakvpn.utils.FindBestServer
import com.ixvilio.firecloakvpn.utils.FindFirstAvailable
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Notification
import com.ixvilio.firecloakvpn.utils.SharedPreference
import com.ixvilio.firecloakvpn.utils.TestConnection
import com.ixvilio.firecloakvpn.utils.Util
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNThread
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ph.gemeaux.squareflagselector.SquareFlagSelector

class MainActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate and handed to animate as well, so both this activity and Animate change
     * the same views.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var auth: FirebaseAuth
    lateinit var adMethod: AdMethod
    /**
     * Started only by the first startBillingSetup call after launch, while viewModel.isFirstLaunch
     * is still true.
     */
    var googlePlayConnectTimer: CountDownTimer? = null
    /**
     * At most one is kept. startConnectingTimer cancels the old timer before it makes a new one,
     * and updateConnectionState cancels it whenever the state changes.
     */
    var connectingTimer: CountDownTimer? = null
    /**
     * Started by connectRandomServer. The next updateConnectionState call cancels it and sets it
     * to null, whatever the new state is.
     */
    var forceStopTimer: ForceStopTimer? = null
    /**
     * Started at the end of startup setup only when the autoConnect preference and
     * Global.isFlagEnabled are both true and the tunnel is not already CONNECTED.
     */
    var autoConnectTimer: AutoConnectTimer? = null
    /**
     * Bound to the main looper, so checkConnection runs on the UI thread and can touch views.
     * onDestroy removes its pending callbacks.
     */
    lateinit var connHandler: Handler
    /**
     * Counts finished startup steps for onInitComplete. It is reset to 0 when the main UI is set
     * up and again when checkConnection restarts startup after going back online.
     */
    var initCounter = 0
    /**
     * Built in onCreate. Because onResume always follows onCreate, it exists before onResume reads
     * isReady. onDestroy closes its connection.
     */
    lateinit var billingClient: BillingClient
    var whatsNewDialog: WhatsNewDialog? = null
    var serverErrorDialog: ServerErrorDialog? = null
    var announcementDialog: AnnouncementDialog? = null
    lateinit var animate: Animate
    /**
     * Set to this in onCreate.
     */
    var activity: MainActivity? = null
    var findBestServer: FindBestServer? = null
    lateinit var consentInformation: ConsentInformation
    lateinit var util: Util
    lateinit var viewModel: MainViewModel

    /**
     * Used only through stopVpnThread, which calls stop on it.
     */
    val vpnThread = OpenVPNThread()
    /**
     * Ignores purchase update callbacks. This screen reads subscription state through
     * queryPurchases and PurchaseQueryListener.
     */
    val purchaseListener = PurchasesUpdatedListener { _, _ -> }
    /**
     * Makes initAds do its work at most once per activity instance, even when requestConsent runs
     * again.
     */
    val adsInitialized = AtomicBoolean(false)

    /**
     * The result launchers are field initializers, so they are registered while the activity is
     * created. The Activity Result API requires registration before the activity is started. Each
     * one shares MainActionListener and differs only by the number passed to it.
     */
    val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainActionListener(this, 0)
    )

    val serverListLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainActionListener(this, 1)
    )

    val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        MainActionListener(this, 2)
    )

    /**
     * Registered for the "connectionState" action through LocalBroadcastManager during startup
     * setup and unregistered in onDestroy. One intent can carry a state change, traffic
     * statistics, or both.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // The state is applied before the statistics are read, so the view model already
                // holds the new connectionStatus when the label and the report check below run.
                if (intent.getStringExtra("state") != null) {
                    try {
                        updateConnectionState(intent.getStringExtra("state")!!)
                    } catch (e: IndexOutOfBoundsException) {
                        Log.v("Error: ", e.toString())
                        return
                    }
                }

                try {
                    // A cast to String? followed by toString() turns a missing extra into the text
                    // "null". That is why the checks below compare against "null" as well as the
                    // empty string.
                    val duration = (intent.getStringExtra("duration") as String?).toString()
                    var byteIn = intent.getStringExtra("byteIn")
                    var byteOut = intent.getStringExtra("byteOut")
                    val fastestDownload = (intent.getStringExtra("fastestDownload") as String?).toString()
                    val fastestUpload = (intent.getStringExtra("fastestUpload") as String?).toString()
                    val totalDownload = (intent.getStringExtra("totalDownload") as String?).toString()
                    val totalUpload = (intent.getStringExtra("totalUpload") as String?).toString()
                    // A missing, empty or "null" byte count becomes "", and updateStatusLabel then
                    // leaves the label as it is.
                    if (byteIn == null || byteIn.isEmpty() || byteIn == "null") {
                        byteIn = ""
                    }
                    if (byteOut == null || byteOut.isEmpty() || byteOut == "null") {
                        byteOut = ""
                    }
                    // Only non-empty values overwrite the view model, so a broadcast without one
                    // of these fields keeps the last value that arrived.
                    if (duration.isNotEmpty() && duration != "null") {
                        viewModel.duration = duration
                    }
                    if (fastestDownload.isNotEmpty() && fastestDownload != "null") {
                        viewModel.fastestDownload = fastestDownload
                    }
                    if (fastestUpload.isNotEmpty() && fastestUpload != "null") {
                        viewModel.fastestUpload = fastestUpload
                    }
                    if (totalDownload.isNotEmpty() && totalDownload != "null") {
                        viewModel.totalDownload = totalDownload
                    }
                    if (totalUpload.isNotEmpty() && totalUpload != "null") {
                        viewModel.totalUpload = totalUpload
                    }
                    // The stored duration is used, not this intent's extra, so a broadcast without
                    // a duration still shows the last known one.
                    updateStatusLabel(viewModel.duration, byteIn, byteOut)
                    if (intent.getStringExtra("state") != null) {
                        // A report is shown only for a connected session this screen ended
                        // (isConnected, set by onDisconnect), and only when statistics arrived.
                        // isConnected is then cleared so one disconnect gives at most one report.
                        if (viewModel.isConnected) {
                            when (intent.getStringExtra("state")!!) {
                                "DISCONNECTED" -> {
                                    // The CONNECTED state clears these statistics to "". A report
                                    // therefore needs fresh values from this session plus the
                                    // connectionReport preference. For example, a disconnect right
                                    // after connecting, before any statistics broadcast, shows no
                                    // report.
                                    if (viewModel.duration != ""
                                        && viewModel.totalDownload != ""
                                        && viewModel.fastestDownload != ""
                                        && SharedPreference.getInstance().connectionReport
                                    ) {
                                        // This local intent shadows the received one inside this
                                        // block. The received intent is not needed here any more.
                                        val intent = Intent(
                                            this@MainActivity,
                                            ConnectionReportActivity::class.java
                                        )
                                        intent.putExtra("SERVER_ID", viewModel.hostnameId)
                                        intent.putExtra("COUNTRY", viewModel.countryName)
                                        intent.putExtra("CITY", viewModel.cityName)
                                        intent.putExtra("DURATION", viewModel.duration)
                                        intent.putExtra("TOTAL_DOWNLOAD", viewModel.totalDownload)
                                        intent.putExtra("TOTAL_UPLOAD", viewModel.totalUpload)
                                        intent.putExtra(
                                            "FASTEST_DOWNLOAD",
                                            viewModel.fastestDownload
                                        )
                                        intent.putExtra("FASTEST_UPLOAD", viewModel.fastestUpload)
                                        startActivity(intent)
                                    }
                                    // Cleared whether or not a report was started, so a second
                                    // DISCONNECTED broadcast for the same session is skipped.
                                    this@MainActivity.viewModel.isConnected = false
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: IndexOutOfBoundsException) {
                Log.v("Error: ", e.toString())
            }
        }
    }

    /**
     * Polls for a network every 3000 ms while offline. Once a network appears, it restarts the
     * startup steps: it resets initCounter to zero and then starts the location fetch, the
     * settings fetch and the billing setup again.
     */
    val checkConnection: Runnable = object : Runnable {
        override fun run() {
            if (!isNetworkAvailable()) {
                // Each offline attempt also adds the lines written by isNetworkAvailable, so the
                // log grows on every retry.
                appendLog(getString(R.string.check_internet_connection))
                // Reposts itself. The loop ends when a network is found or the screen is destroyed.
                connHandler.postDelayed(this, 3000)
            } else {
                appendLog(getString(R.string.you_are_online))
                animate.showNotification(
                    getString(R.string.you_are_online),
                    Notification.STATUS_SUCCESS, true
                )
                // Swaps the offline message for the refreshing indicator that showOfflineState
                // hid.
                binding.progressIndicator.visibility = View.VISIBLE
                binding.tvRefreshing.visibility = View.VISIBLE
                binding.tvRefreshing.text = getString(R.string.refreshing)
                binding.tvOffline.visibility = View.GONE
                binding.ivOffline.visibility = View.GONE
                initCounter = 0
                fetchServerLocations()
                fetchSettings()
                startBillingSetup()
            }
        }
    }

    /**
     * Receives the outcome of a server search started by selectServer. The result type decides
     * whether to connect, return to the idle state, or show an error and reset the button.
     */
    fun onFindResult(result: ServerData?, resultType: String) {
        when (resultType) {
            "FIND_SUCCESS" -> {
                // A result is required on success; a null here throws. The chosen host and its id
                // are stored before connecting, so startVpnConnection uses them.
                viewModel.hostname = result!!.hostName
                viewModel.hostnameId = result.id
                startVpnConnection()
            }
            "FIND_CANCELED" -> {
                // Cancelling goes through the same DISCONNECTED path as a real disconnect, so the
                // labels, eyes and IP lookup are reset in one place.
                updateConnectionState("DISCONNECTED")
            }
            "UNABLE_TO_FETCH" -> {
                animate.showNotification(
                    getString(R.string.unable_fetch),
                    Notification.STATUS_DEFAULT, true
                )
                setEyeAnimation(false)
                binding.btnConnect.text = getString(R.string.connect_caps)
            }
            else -> {
                // Any unknown result type is handled like a failed search: a notification, closed
                // eyes and the connect label.
                animate.showNotification(
                    getString(R.string.unable_server),
                    Notification.STATUS_DEFAULT, true
                )
                setEyeAnimation(false)
                binding.btnConnect.text = getString(R.string.connect_caps)
            }
        }
    }

    /**
     * Changes the label only when both byte values are non-empty, and falls back to not_connected
     * when no duration is known. For example, with byteIn "" nothing changes, while with byteIn "1
     * KB", byteOut "2 KB" and duration "" the label reads not_connected.
     */
    fun updateStatusLabel(duration: String, byteIn: String?, byteOut: String?) {
        if (byteIn != "" && byteOut != "") {
            var status = duration
            if (status.isEmpty()) {
                status = getString(R.string.not_connected)
            }
            binding.tvStatus.text = status
        }
    }

    /**
     * Adds a time-stamped line to the shared log in Global.logLines. The list is never trimmed
     * here.
     */
    fun appendLog(text: String) {
        // A new formatter is made on each call, using the default locale that attachBaseContext
        // sets to English, so lines read like 14:05:09.
        val currentDateTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        Global.logLines.add(getString(R.string.timestamp, currentDateTime, text))
    }

    /**
     * Connects the billing client and lets BillingSetupListener handle the result. It is called
     * from onResume and checkConnection.
     */
    fun startBillingSetup() {
        // The Google Play connect timer starts only once per launch. isFirstLaunch is cleared
        // right away, so later calls from onResume or checkConnection only reconnect billing.
        if (viewModel.isFirstLaunch) {
            googlePlayConnectTimer = GooglePlayConnectTimer(this).also { it.start() }
            viewModel.isFirstLaunch = false
        }
        billingClient.startConnection(BillingSetupListener(this))
    }

    /**
     * Reacts to the connect button only when servers are loaded, the loading layout is hidden and
     * viewModel.isPremiumUser is false. Otherwise it shows connect_error.
     */
    fun buttonSwitchDialog() {
        if (Global.serverList.size > 0
            && binding.lytLoading.visibility != View.VISIBLE
            && !viewModel.isPremiumUser
        ) {
            // The button is disabled and shown in the disabled colour before the disconnect dialog
            // or the connection starts, so a second tap cannot act twice.
            binding.btnConnect.isEnabled = false
            binding.btnConnect.backgroundTintList =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.disabled_button,
                        null
                    )
                )
            // A confirmation is asked for only while a connection is active or in progress. It is
            // skipped when the state is DISCONNECTED or the label reads app_inactive.
            var needsConfirmation = true
            if (viewModel.connectionStatus == "DISCONNECTED") {
                needsConfirmation = false
            }
            if (binding.tvStatus.text == getString(R.string.app_inactive)) {
                needsConfirmation = false
            }
            if (!needsConfirmation) {
                // The button already reads disconnect here, because prepareVpn runs on a
                // background coroutine and the state broadcasts arrive later.
                binding.btnConnect.text = getString(R.string.disconnect_caps)
                prepareVpn(false)
            } else {
                // No dialog is shown for an activity that is finishing, since showing a window for
                // it can fail.
                if (!isFinishing) {
                    DisconnectDialog(
                        this,
                        ButtonSwitchListener(this)
                    ).apply {
                        dialog.setContentView(R.layout.bottom_sheet_disconnect)
                        // The sheet fills the window over a transparent background, so the layout
                        // draws its own visible area and btnBackground covers the rest.
                        dialog.window?.setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                        )
                        dialog.window?.setBackgroundDrawable(
                            ColorDrawable(
                                ContextCompat.getColor(context,
                                    android.R.color.transparent
                                )
                            )
                        )
                        // Touching outside does not cancel the dialog; taps on btnBackground go to
                        // its own listener instead.
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                        val yesButton = dialog.findViewById<MaterialButton>(R.id.btnYes)
                        val noButton = dialog.findViewById<MaterialButton>(R.id.btnNo)
                        val btnBackground = dialog.findViewById<ConstraintLayout>(R.id.btnBackground)
                        val btnContent = dialog.findViewById<ConstraintLayout>(R.id.btnContent)
                        // The content area gets its own listener, which keeps taps on the sheet
                        // apart from taps on the background behind it.
                        btnContent.setOnClickListener(DialogClickListener(1))
                        btnBackground.setOnClickListener(DialogButtonListener(this, 0))
                        yesButton.setOnClickListener(DialogButtonListener(this, 1))
                        noButton.setOnClickListener(DialogButtonListener(this, 2))
                    }
                }
            }
            // Both timers start on either branch, the direct connect as well as the dialog.
            ClickTimer(this).start()
            ButtonClickTimer(this).start()
        } else {
            Toast.makeText(this@MainActivity, getString(R.string.connect_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Picks a random location from viewModel.locationList and connects to it. If a tunnel is up,
     * the reconnect is deferred until DISCONNECTED arrives. An empty list shows try_again and
     * restarts the activity.
     */
    fun connectRandomServer() {
        if (viewModel.locationList.size > 0) {
            val randomValue = Util.randomInt(viewModel.locationList.size)
            // The country, city and premium flag are read with !!, so a location without one of
            // them throws here.
            viewModel.countryName = viewModel.locationList[randomValue].country!!
            viewModel.cityName = viewModel.locationList[randomValue].city!!
            viewModel.premiumFlag = viewModel.locationList[randomValue].isPremium!!
            // A new location: its host is searched for again instead of reusing the previous one.
            viewModel.hostname = ""
            viewModel.hostnameId = ""
            updateServerInfo(viewModel.countryName, viewModel.cityName)
            val wasConnected = viewModel.connectionStatus == "CONNECTED"
            // The force stop timer starts on both paths and is cancelled by the next state update,
            // whatever that state is.
            startForceStopTimer()
            if (wasConnected) {
                // Reconnect once the current tunnel reports DISCONNECTED
                viewModel.isAutoConnect = true
                stopVpnThread()
                appendLog(getString(R.string.switching_server))
            } else {
                prepareVpn(false)
            }
        } else {
            Toast.makeText(this@MainActivity, getString(R.string.try_again), Toast.LENGTH_LONG).show()
            restartActivity()
        }
    }

    /**
     * Chooses how a host is found for the current country and city, based on the serverSelection
     * preference. If the preference matches none of the three strings, nothing starts and no
     * callback arrives.
     */
    fun selectServer() {
        val selector = SharedPreference.getInstance().serverSelection
        if (selector == getString(R.string.best_server)) {
            // The search gets a ServerData holding only the country and city, with the other
            // fields empty. Each strategy reports back through its own callback, which reaches
            // onFindResult.
            FindBestServer(this).start(
                ServerData(
                    viewModel.countryName, viewModel.cityName, "", "", ""), BestServerCallback(
                    this@MainActivity
                ), true, 0, null)
        } else if (selector == getString(R.string.random_ip)) {
            FetchRandomServer().pickRandomServer(
                ServerData(
                    viewModel.countryName, viewModel.cityName, "", "", ""), RandomServerCallback(
                    this@MainActivity
                ))
        } else if (selector == getString(R.string.first)) {
            FindFirstAvailable(this).fetchHostnames(ServerData(
                viewModel.countryName, viewModel.cityName, "", "", ""), FirstAvailableCallback(this@MainActivity))
        }
    }

    /**
     * Reuses the saved host when there is one. Only an empty hostnameId triggers a new server
     * search.
     */
    fun connectOrSelect() {
        // The chat bubble and the notification are hidden before connecting, so messages from an
        // earlier state do not stay on screen.
        if (binding.cvChatBubble.alpha == 1f) {
            binding.cvChatBubble.alpha = 0f
            binding.ivChatBubbleTriangle.alpha = 0f
        }
        if (binding.notificationLayout.alpha == 1.0f) {
            animate.hideNotification()
        }
        if (viewModel.hostnameId == "") {
            selectServer()
        } else {
            startVpnConnection()
        }
    }

    /**
     * A failure to stop the thread is only logged. Callers such as onDestroy and
     * connectRandomServer carry on either way.
     */
    fun stopVpnThread() {
        try {
            vpnThread.stop()
        } catch (e: Exception) {
            Log.e("VPNERROR", e.toString())
            e.printStackTrace()
        }
    }

    fun setEyeAnimation(enable: Boolean) {
        // enable = show up the eyes
        // else = show close the eyes
        if (enable) {
            binding.tvProtection.text = getString(R.string.protecting_caps)
            Animate.fadeView(binding.ivLogoOpenEyes, true)
            Animate.fadeView(binding.ivLogoSleepEyes, false)
            animate.startEyeAnimation()
        } else {
            Animate.fadeView(binding.ivLogoOpenEyes, false)
            Animate.fadeView(binding.ivLogoSleepEyes, true)
            val blinkAnimation = animate.eyeAnimator
            // Listeners are removed before cancel(), so cancelling does not deliver cancel or end
            // callbacks to them.
            if (blinkAnimation != null && (blinkAnimation.isStarted || blinkAnimation.isRunning)) {
                blinkAnimation.removeAllListeners()
                blinkAnimation.cancel()
            }
            val doubleBlinkAnimation = animate.eyeDelayedAnimator
            if (doubleBlinkAnimation != null && (doubleBlinkAnimation.isStarted || doubleBlinkAnimation.isRunning)) {
                doubleBlinkAnimation.removeAllListeners()
                doubleBlinkAnimation.cancel()
            }
        }
    }

    /**
     * Asks billing for subscription purchases only. PurchaseQueryListener gets the result along
     * with isFirstVerification.
     */
    fun queryPurchases(isFirstVerification: Boolean) {
        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        billingClient.queryPurchasesAsync(
            queryPurchasesParams, PurchaseQueryListener(this, isFirstVerification))
    }

    /**
     * Builds the OpenVPN profile from the server template in viewModel.serverNotes and starts the
     * tunnel with the first selected server's credentials, the bypass setting and the excluded
     * apps.
     */
    fun startVpnConnection() {
        try {
            // Null package names are dropped before the set is built.
            val excludedApps: HashSet<String> = HashSet<String>(SharedPreference.getInstance().disallowedPackages.filterNotNull())
            try {
                // Example: a template "proto {{PROTOCOL}}\n{{HOSTNAME}}" with protocol udp, host
                // h1 and port 443 becomes "proto udp", then a line "remote h1 443". The literal
                // backslash-n pairs become real newlines in the last step.
                val config = viewModel.serverNotes.replace(
                    "{{PROTOCOL}}",
                    SharedPreference.getInstance().vpnProtocol
                )
                val withHost = config.replace(
                        "{{HOSTNAME}}",
                        "remote ${viewModel.hostname} ${SharedPreference.getInstance().vpnPortSetting}\n"
                )
                val profile = withHost.replace("\\n", "\n")
                // The credentials come from selectedServers[0]. An empty list throws
                // IndexOutOfBoundsException, which is caught below and falls back to a random
                // location.
                OpenVpnApi.startVpn(
                    this@MainActivity, profile,
                    getString(
                        R.string.vpn_config, CountryCodes().getCodeForCountry(viewModel.countryName), viewModel.cityName
                    ),
                    viewModel.selectedServers[0].userName, viewModel.selectedServers[0].passWord,
                    SharedPreference.getInstance().allowBypass, excludedApps
                )
                appendLog(getString(R.string.ready_log, "[${CountryCodes().getCodeForCountry(viewModel.countryName)}, ${viewModel.cityName}]"))
                updateServerInfo(viewModel.countryName, viewModel.cityName)
            } catch (e: IndexOutOfBoundsException) {
                connectRandomServer()
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels a timer still running first: a repeated state restarts the timer, and no change of
     * state is there to cancel the old one.
     */
    fun startConnectingTimer() {
        connectingTimer?.cancel()
        connectingTimer = ConnectingTimer(this).also { it.start() }
    }

    /**
     * Shows the offline layout with the given text and starts the checkConnection loop
     * immediately, not after a delay, but only if no network is found right now.
     */
    fun showOfflineState(status: String) {
        binding.progressIndicator.visibility = View.GONE
        binding.tvRefreshing.visibility = View.GONE
        binding.tvOffline.visibility = View.VISIBLE
        binding.ivOffline.visibility = View.VISIBLE
        binding.tvOffline.text = status
        if (!isNetworkAvailable()) {
            connHandler.post(checkConnection)
        }
    }

    /**
     * Reads the server locations document from Firestore.
     */
    fun fetchServerLocations() {
        val db = FirebaseFirestore.getInstance()
        // Success adds one to the onInitComplete count through ServerLocationsCallback.
        // Failure is handled by MainActionListener case 4.
        db.collection("app_locations")
            .document("ypqC5hVT7Lev8w55iDWo")
            .get()
            .addOnSuccessListener(TaskSuccessListener(0, ServerLocationsCallback(this)))
            .addOnFailureListener (MainActionListener<Any>(this, 4))
    }

    /**
     * Loads locations from the local database on an IO coroutine, but only while Global.serverList
     * is empty. The scope is passed on to the loader.
     */
    fun fetchServerLocationsFromDB() {
        val mainScope = CoroutineScope(Dispatchers.IO)
        if (Global.serverList.size == 0) {
            mainScope.launch {
                fetchServerLocationsFromDb(this@MainActivity, mainScope)
            }
        }
    }

    /**
     * Runs the local settings loader on an IO coroutine, with the same scope passed to it.
     */
    fun fetchSettingFromDB() {
        val mainScope = CoroutineScope(Dispatchers.IO)
        mainScope.launch {
            fetchSettingFromDb(this@MainActivity, mainScope)
        }
    }

    /**
     * Reads the settings document the same way fetchServerLocations reads locations. Success goes
     * through TaskSuccessListener to FetchSettingsCallback, and failure goes to the
     * MainActionListener.
     */
    fun fetchSettings() {
        val db = FirebaseFirestore.getInstance()
        db.collection("app_settings")
            .document("AYzwrCA4QYOq0X76BcIW")
            .get()
            .addOnSuccessListener(TaskSuccessListener(1, FetchSettingsCallback(this)))
            .addOnFailureListener (MainActionListener<Any>(this, 5))
    }

    /**
     * Any earlier forceStopTimer reference is replaced here and not cancelled first.
     */
    fun startForceStopTimer() {
        forceStopTimer = ForceStopTimer(this).also { it.start() }
    }

    /**
     * Sends a consent info update for users not marked as under the age of consent. The update
     * result goes to the MainActionListener, and the empty trailing lambda is the failure
     * listener.
     */
    fun requestConsent() {
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(this, params, MainActionListener<Any>(this, 6)) { }
        // canRequestAds is read right after the request is sent, so it reflects consent already
        // stored from earlier. A consent granted later has to reach initAds another way.
        if (consentInformation.canRequestAds()) { initAds() }
    }

    /**
     * Initializes the ads SDK once and adds a banner only when Global.isFlagEnabled is false and
     * Global.bannerAdEnabled is true.
     */
    fun initAds() {
        if (adsInitialized.get()) {
            return
        }
        adsInitialized.set(true)
        MobileAds.initialize(this)
        if (!Global.isFlagEnabled && Global.bannerAdEnabled) {
            val adView = AdView(this).apply {
                setAdSize(AdSize.BANNER)
                // The live unit id is used only when adsLiveMode is "1" and the id is non-empty;
                // in every other case the test unit id is used.
                adUnitId = if (Global.adsLiveMode == "1" && Global.bannerAdUnitId.isNotEmpty()) {
                    Global.bannerAdUnitId
                } else {
                    Global.testBannerAdUnitId
                }
            }
            adView.loadAd(AdRequest.Builder().build())
            findViewById<FrameLayout>(R.id.adContainer).addView(adView)
        }
    }

    /**
     * Reports whether the active network can reach outside. On API levels above P, only cellular,
     * Wi-Fi or Ethernet transports count, so another transport on its own gives false. Older
     * levels rely on activeNetworkInfo.isConnected. Each check and its result are logged.
     */
    fun isNetworkAvailable(): Boolean {
        appendLog(getString(R.string.network_connection_status, getString(R.string.checking)))
        try {
            val cm: ConnectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        appendLog(getString(R.string.network_connection_status, getString(R.string.network_connection_enabled)))
                        return true
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        appendLog(getString(R.string.network_connection_status, getString(R.string.network_connection_enabled)))
                        return true
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        appendLog(getString(R.string.network_connection_status, getString(R.string.network_connection_enabled)))
                        return true
                    }
                }
            } else {
                val netInfo = cm.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected) {
                    appendLog(getString(R.string.network_connection_status, getString(R.string.network_connection_enabled)))
                    return true
                }
            }
        } catch (e: SecurityException) {
            appendLog(getString(R.string.network_connection_status, getString(R.string.security_exception)))
            Log.v("Error: ", e.toString())
            return true
        }
        appendLog(getString(R.string.network_connection_status, getString(R.string.offline)))
        return false
    }

    /**
     * The POST_NOTIFICATIONS runtime permission exists only from Android 13 (TIRAMISU), so nothing
     * is requested on older versions.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(
                android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Called once per finished startup step. The main UI is set up on the third call, or on any
     * call once isInitComplete is true.
     */
    fun onInitComplete() {
        initCounter++
        if (initCounter != 3 && !viewModel.isInitComplete) {
            return
        }
        viewModel.isInitComplete = true
        // Setup starts with preloading an interstitial ad and loading the server JSON from a third
        // settings document on an IO coroutine.
        adMethod.preloadInterstitialAd()
        val settingRef =
            FirebaseFirestore.getInstance().collection("app_settings")
                .document("T0ruPd2pH9M6qWJOtW1k")
        val mainScope = CoroutineScope(Dispatchers.IO)
        mainScope.launch {
            fetchServerJSON(settingRef, this@MainActivity, mainScope)
        }
        // Resetting the counter lets a later round, started from checkConnection, count its own
        // three steps.
        initCounter = 0
        if (Global.serverList.size > 0) {
            // Find the saved location
            val serverList = Global.serverList
            // indexOfFirst gives -1 when the saved country and city pair is not in the list.
            val serverIndex = serverList.indexOfFirst { it.country == viewModel.savedCountry && it.city == viewModel.savedCity }
            // The saved location is kept only when it is found and its isPremium value equals "1".
            // Otherwise a random location is picked, from viewModel.locationList when it has
            // entries and from Global.serverList when it does not.
            if (serverIndex == -1 || Global.serverList[serverIndex].isPremium != "1") {
                // The saved host belongs to the saved location, not to the random one.
                viewModel.hostname = ""
                viewModel.hostnameId = ""
                if (viewModel.locationList.size <= 0) {
                    println("SERVERSIZE ${serverList.size}")
                    val randomValue = Util.randomInt(serverList.size)
                    viewModel.countryName = serverList[randomValue].country!!
                    viewModel.cityName = serverList[randomValue].city!!
                    viewModel.premiumFlag = serverList[randomValue].isPremium!!
                } else {
                    val randomValue = Util.randomInt(viewModel.locationList.size)
                    viewModel.countryName = viewModel.locationList[randomValue].country!!
                    viewModel.cityName = viewModel.locationList[randomValue].city!!
                    viewModel.premiumFlag = viewModel.locationList[randomValue].isPremium!!
                }
            } else {
                if (Global.serverList.size <= 0) {
                    showOfflineState(getString(R.string.no_server_premium_available))
                } else {
                    viewModel.countryName = serverList[serverIndex].country!!
                    viewModel.cityName = serverList[serverIndex].city!!
                    viewModel.premiumFlag = serverList[serverIndex].isPremium!!
                }
            }
            updateServerInfo(viewModel.countryName, viewModel.cityName)
            // From here the loading placeholder gives way to the server card and the button, the
            // controls are enabled, and the drawer locked in onCreate is unlocked.
            binding.tvPremium.visibility = if (Global.isFlagEnabled) View.VISIBLE else View.GONE
            binding.lytLoading.visibility = View.GONE
            binding.placeholderMainButtons.root.visibility = View.GONE
            binding.cvServer.visibility = View.VISIBLE
            binding.btnConnect.visibility = View.VISIBLE
            binding.lytServer.visibility = View.VISIBLE
            binding.btnConnect.isEnabled = true
            binding.lytServerSelect.isEnabled = true
            binding.ivMenu.isEnabled = true
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            // The rating prompt appears on every ninth setup: the counter rises by one each time
            // until it equals 8, then it is reset to 0 and the dialog is shown. For example, a
            // counter of 7 is saved as 8, and the next setup shows the dialog.
            if (SharedPreference.getInstance().showRateExp) {
                if (SharedPreference.getInstance().rateExpCounter == 8) {
                    SharedPreference.saveInt(this, "RATE_EXP_COUNTER", 0)
                    val dialog = Dialog(this)
                    dialog.setContentView(R.layout.bottom_sheet_rating)
                    dialog.window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT)
                    dialog.window?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
                    // Unlike the disconnect sheet, this one closes when touched outside.
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()

                    val title = dialog.findViewById<AppCompatTextView>(R.id.title)
                    val subtitle = dialog.findViewById<AppCompatTextView>(R.id.subtitle)
                    val rateBtn = dialog.findViewById<AppCompatTextView>(R.id.rateBtn)
                    val cancelBtn = dialog.findViewById<AppCompatTextView>(R.id.cancelBtn)
                    val starServer1 = dialog.findViewById<AppCompatImageView>(R.id.starServer1)
                    val starServer2 = dialog.findViewById<AppCompatImageView>(R.id.starServer2)
                    val starServer3 = dialog.findViewById<AppCompatImageView>(R.id.starServer3)
                    val starServer4 = dialog.findViewById<AppCompatImageView>(R.id.starServer4)
                    val btnBackground = dialog.findViewById<ConstraintLayout>(R.id.btnBackground)
                    val btnContent = dialog.findViewById<ConstraintLayout>(R.id.btnContent)

                    btnContent.setOnClickListener(DialogClickListener(7))
                    btnBackground.setOnClickListener(DialogDismissListener(dialog, 8))
                    rateBtn.setOnClickListener(RatePromptClickListener(this, dialog, 0))
                    cancelBtn.setOnClickListener(DialogDismissListener(dialog, 9))
                    // Each star gets its own view, the other three stars and an index from 0 to 3,
                    // so one listener class can fill in stars for any choice.
                    starServer1.setOnClickListener(
                        RatingStarClickListener(starServer1, this, title, subtitle, starServer2,
                            starServer3, starServer4, rateBtn, cancelBtn, dialog, 0))
                    starServer2.setOnClickListener(
                        RatingStarClickListener(starServer2, this, title, subtitle, starServer1,
                            starServer3, starServer4, rateBtn, cancelBtn, dialog, 1))
                    starServer3.setOnClickListener(
                        RatingStarClickListener(starServer3, this, title, subtitle, starServer1,
                            starServer2, starServer4, rateBtn, cancelBtn, dialog, 2))
                    starServer4.setOnClickListener(
                        RatingStarClickListener(starServer4, this, title, subtitle, starServer1,
                            starServer2, starServer3, rateBtn, cancelBtn, dialog, 3))
                } else {
                    SharedPreference.saveInt(
                        this,
                        "RATE_EXP_COUNTER",(SharedPreference.getInstance().rateExpCounter+1)
                    )
                }
            }
            // A saved connected flag is checked against the system: only a network whose type name
            // is VPN and whose state is CONNECTED restores the connected UI. Otherwise the flag is
            // cleared.
            if (SharedPreference.getInstance().isConnected) {
                // Detect VPN state
                val connectivity = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connectivity.allNetworkInfo
                var vpnConnected = false
                for (i in info) {
                    if ("VPN".equals(i.typeName, ignoreCase = true) && i.state == NetworkInfo.State.CONNECTED) {
                        vpnConnected = true
                        break
                    }
                }
                if (vpnConnected) {
                    setEyeAnimation(true)
                    // Going through updateConnectionState also saves the current location as the
                    // default and counts toward the rate-us prompt, just like a live connect.
                    updateConnectionState("CONNECTED")
                    // Shows viewModel.hostname, the host restored in onCreate, in the IP address
                    // field.
                    binding.tvIpAddress.text = getString(R.string.ip_address, viewModel.hostname)
                    if (binding.tvIpAddress.alpha < 1) {
                        Animate.fadeView(binding.tvIpAddress, true)
                    }
                    binding.btnConnect.text = getString(R.string.disconnect_caps)
                    binding.tvProtection.text = getString(R.string.protected_caps)
                } else {
                    SharedPreference.saveBoolean(
                        this,
                        "IS_CONNECTED",false)
                }
            }
            // Unregistered first: a later call must not register the same receiver twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, IntentFilter("connectionState"))
            // Auto-connect is not started when a tunnel is already CONNECTED, including one just
            // restored above.
            if (SharedPreference.getInstance().autoConnect && Global.isFlagEnabled) {
                if (viewModel.connectionStatus != "CONNECTED") {
                    autoConnectTimer = AutoConnectTimer(this).also { it.start() }
                }
            }
        } else {
            // With no servers loaded, the setup UI is skipped and a connection test runs; its
            // callback decides what happens next.
            TestConnection().startTest(TestConnectionCallback(this))
        }
    }

    /**
     * Shows the given address only while the saved IS_CONNECTED flag is false. The CONNECTED
     * branch of updateConnectionState calls this before saving the flag as true, so the hostname
     * shows when the previous state was anything other than CONNECTED.
     */
    fun updateIpAddress(response: String?) {
        if (response != null && !SharedPreference.getInstance().isConnected) {
            binding.tvIpAddress.text = getString(R.string.ip_address, response)
            if (binding.tvIpAddress.alpha == 0f) {
                Animate.fadeView(binding.tvIpAddress, true)
            }
        }
    }

    /**
     * Forces English for resources and layout direction, and also sets the JVM default locale.
     * getString, CountryCodes and the log timestamps all see English, whatever the device
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config: Configuration = newBase.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(ContextWrapper(context))
    }

    /**
     * Runs the imported prepareVpn extension on an IO coroutine. The alias is needed because
     * inside this class a plain prepareVpn call resolves to this member and would call itself.
     */
    fun prepareVpn(isRedirect: Boolean) {
        val mainScope = CoroutineScope(Dispatchers.IO)
        mainScope.launch {
            this@MainActivity.prepareVpnChecks(isRedirect)
        }
    }

    /**
     * finish() comes first, so the old instance is already on its way out when the new one starts.
     */
    fun restartActivity() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * The server id label changes only when hostnameId is non-empty, so after a new location
     * clears the id the old id text stays on screen.
     */
    fun updateServerInfo(country: String, city: String) {
        binding.ivFlag.setImageResource(SquareFlagSelector.a(CountryCodes().getCodeForCountry(country)))
        binding.tvCountry.text = country
        binding.tvCity.text = getString(R.string.city_name, city)
        if (viewModel.hostnameId.isNotEmpty()) {
            binding.tvServerId.text = getString(R.string.server_id, viewModel.hostnameId)
        }
    }

    /**
     * Applies one tunnel state string to the UI, the timers and the saved preferences. States not
     * listed below only get the shared steps at the top.
     */
    fun updateConnectionState(status: String) {
        try {
            Log.v("CHECKSTATE", status)
            // Only a changed state cancels the running connecting timer here; a repeated RESOLVE
            // keeps it.
            val isChanged = viewModel.connectionStatus != status
            viewModel.connectionStatus = status
            if (binding.notificationLayout.alpha == 1.0f) {
                animate.hideNotification()
            }
            if (binding.cvChatBubble.alpha == 1f) {
                binding.cvChatBubble.alpha = 0f
                binding.ivChatBubbleTriangle.alpha = 0f
            }
            if (connectingTimer != null && isChanged) {
                connectingTimer?.cancel()
                connectingTimer = null
            }
            // The force stop timer is cancelled on every state, including a repeated one.
            if (forceStopTimer != null) {
                forceStopTimer!!.cancel()
                forceStopTimer = null
            }
            // Every state other than CONNECTED and DISCONNECTED labels the button disconnect.
            if (status!="CONNECTED" && status!="DISCONNECTED") {
                binding.btnConnect.text = getString(R.string.disconnect_caps)
            }
            // Any state other than CONNECTED clears Global.isVpnRunning and the saved IS_CONNECTED
            // flag. The CONNECTED branch sets both again.
            if (status!="CONNECTED") {
                Global.isVpnRunning = false
                SharedPreference.saveBoolean(
                    this,
                    "IS_CONNECTED",false)
            }
            when (status) {
                "CONNECTED" -> {
                    viewModel.isPremiumUser = false
                    binding.tvProtection.text = getString(R.string.protected_caps)
                    binding.tvStatus.text = getString(R.string.connected)
                    Animate.fadeView(binding.cvChatBubble, true)
                    Animate.fadeView(binding.ivChatBubbleTriangle, true)
                    updateIpAddress(viewModel.hostname)
                    viewModel.isServersJsonStored = false
                    // The statistics are cleared on connect, so the connection report only uses
                    // values that arrive during this session.
                    viewModel.fastestDownload = ""
                    viewModel.fastestUpload = ""
                    viewModel.totalDownload = ""
                    viewModel.totalUpload = ""
                    appendLog(getString(R.string.ready_with_country_city, viewModel.countryName, viewModel.cityName))
                    // The location and host are saved as defaults. onCreate reads them back into
                    // savedCountry, savedCity, hostname and hostnameId on the next launch.
                    SharedPreference.saveString(
                        this,
                        "DEFAULT_COUNTRY",
                        viewModel.countryName
                    )
                    SharedPreference.saveString(
                        this,
                        "DEFAULT_CITY",
                        viewModel.cityName
                    )
                    SharedPreference.saveString(
                        this,
                        "DEFAULT_HOSTNAME",
                        viewModel.hostname
                    )
                    SharedPreference.saveString(
                        this,
                        "DEFAULT_HOSTNAME_ID",
                        viewModel.hostnameId
                    )
                    SharedPreference.saveBoolean(
                        this,
                        "IS_CONNECTED",true)
                    Global.isVpnRunning = true
                    if (SharedPreference.getInstance().showRateUs) {
                        // onCreate raises this counter once per launch until it reaches 3.
                        // Connecting at 3 resets it to 0 and shows the rate-us dialog.
                        if (SharedPreference.getInstance().rateUsCounter == 3) {
                            SharedPreference.saveInt(
                                this,
                                "RATE_US_COUNTER", 0)
                            if (!isFinishing) {
                                RateUsDialog.showRateUs(this@MainActivity)
                            }
                        }
                    }
                }
                "DISCONNECTED" -> {
                    viewModel.isPremiumUser = false
                    binding.tvStatus.text = getString(R.string.app_inactive)
                    // isAutoConnect is set by connectRandomServer when it switches away from a
                    // live tunnel. The disconnect then becomes a reconnect instead of a return to
                    // idle.
                    if (viewModel.isAutoConnect) {
                        appendLog(getString(R.string.switching_server))
                        viewModel.isAutoConnect = false
                        prepareVpn(false)
                    } else {
                        appendLog(getString(R.string.disconnected))
                        setEyeAnimation(false)
                        binding.tvProtection.text = getString(R.string.unprotected_caps)
                        binding.btnConnect.text = getString(R.string.connect_caps)
                        // After a real disconnect, the public IP is looked up again so the field
                        // shows the address outside the tunnel.
                        Util.getIpAddress(this, IpFetchedCallback(this))
                    }
                }
                "WAIT" -> {
                    appendLog(getString(R.string.wait))
                    binding.tvStatus.text = getString(R.string.waiting_server_reponse)
                    startConnectingTimer()
                }
                "AUTH" -> {
                    appendLog(getString(R.string.auth))
                    binding.tvStatus.text = getString(R.string.server_authentication)
                    startConnectingTimer()
                }
                "GET_CONFIG" -> {
                    appendLog(getString(R.string.get_config))
                    binding.tvStatus.text = getString(R.string.retrieving_openvpn_configuration)
                    startConnectingTimer()
                }
                "ASSIGN_IP" -> {
                    appendLog(getString(R.string.assign_ip))
                    binding.tvStatus.text = getString(R.string.assign_ip_address)
                }
                "VPN_GENERATE_CONFIG" -> {
                    appendLog(getString(R.string.vpn_generate_config))
                    binding.tvStatus.text = getString(R.string.get_vpn_generate_config)
                    startConnectingTimer()
                }
                "EXITING" -> {
                    appendLog(getString(R.string.exiting))
                    binding.tvStatus.text = getString(R.string.exiting_vpn)
                }
                "AUTH_FAILED" -> {
                    // Handled like DISCONNECTED, including a pending auto reconnect, with an error
                    // notification added in either case.
                    viewModel.isPremiumUser = false
                    binding.tvStatus.text = getString(R.string.app_inactive)
                    if (viewModel.isAutoConnect) {
                        appendLog(getString(R.string.switching_server))
                        viewModel.isAutoConnect = false
                        prepareVpn(false)
                    }
                    else
                    {
                        appendLog(getString(R.string.disconnected))
                        setEyeAnimation(false)
                        binding.tvProtection.text = getString(R.string.unprotected_caps)
                        binding.btnConnect.text = getString(R.string.connect_caps)
                        Util.getIpAddress(this, IpFetchedCallback(this))
                    }

                    animate.showNotification(getString(R.string.auth_failed), Notification.STATUS_ERROR, false)
                }
                "NONETWORK" -> {
                    appendLog(getString(R.string.no_network))
                    binding.tvStatus.text = getString(R.string.network_gone)
                }
                "RECONNECTING" -> {
                    appendLog(getString(R.string.reconnecting))
                    binding.tvStatus.text = getString(R.string.reconnecting_to_the_server)
                    startConnectingTimer()
                }
                "RESOLVE" -> {
                    appendLog(getString(R.string.resolve))
                    binding.tvStatus.text = getString(R.string.server_unreachable)
                    // A repeated RESOLVE keeps the running timer instead of starting a new one, so
                    // repeated resolve attempts still count against one timer.
                    if (isChanged) {
                        startConnectingTimer()
                    }
                }
                "TCP_CONNECT" -> {
                    appendLog(getString(R.string.tcp_connect))
                    binding.tvStatus.text = getString(R.string.stablishing_connection_server)
                    startConnectingTimer()
                }
                "NOPROCESS" -> {
                    // NOPROCESS leaves the status label as it is and only restarts the connecting
                    // timer.
                    appendLog(getString(R.string.noprocess))
                    startConnectingTimer()
                }
            }
        } catch (_: ArrayIndexOutOfBoundsException) {
            println("CHECKEXCEPTION ArrayIndexOutOfBoundsException")
            connectingTimer?.cancel()
            connectingTimer = null
            restartActivity()
            Toast.makeText(this@MainActivity, getString(R.string.try_again), Toast.LENGTH_LONG).show()
        } catch (_: IndexOutOfBoundsException) {
            println("CHECKEXCEPTION IndexOutOfBoundsException")
            connectingTimer?.cancel()
            connectingTimer = null
            restartActivity()
            Toast.makeText(this@MainActivity, getString(R.string.try_again), Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Preferences are loaded before anything else, because the theme check right below and
        // most of the startup read them.
        SharedPreference.getInstance().loadAllPrefs(this)
        // The night mode is set before super.onCreate, so the first inflation already uses the
        // chosen theme. A system_default setting leaves the mode untouched.
        if (SharedPreference.getInstance().themeAppearance != getString(R.string.system_default)) {
            if (SharedPreference.getInstance().themeAppearance == getString(R.string.light)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (SharedPreference.getInstance().themeAppearance == getString(R.string.dark)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
        super.onCreate(savedInstanceState)
        installSplashScreen()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        val mainScope = CoroutineScope(Dispatchers.IO)
        // Server hosts are loaded from the local database on an IO coroutine only when
        // Global.serverHosts is still empty.
        if (Global.serverHosts.size==0) {
            mainScope.launch {
                fetchServersFromDb(mainScope)
            }
        }
        util = Util()
        // The public IP lookup starts at once, so the address field can fill in before the startup
        // steps finish.
        Util.getIpAddress(this, IpFetchedCallback(this))
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        auth = FirebaseAuth.getInstance()
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(SharedPreference.getInstance().analytics)
        activity = this
        connHandler = Handler(Looper.getMainLooper())
        findBestServer = FindBestServer(this)
        whatsNewDialog = WhatsNewDialog(this)
        serverErrorDialog = ServerErrorDialog(this)
        announcementDialog = AnnouncementDialog(this)
        // animate needs this context and the inflated binding before any notification or eye
        // animation is used.
        animate = Animate().apply {
            context = this@MainActivity
            binding = this@MainActivity.binding
        }
        adMethod = AdMethod(this@MainActivity)
        appendLog(getString(R.string.initializing))
        // Example: manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7". Model
        // "samsung SM-X" with manufacturer "samsung" is kept as it is and then capitalised to
        // "Samsung SM-X".
        var device = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        device = if (device.startsWith(manufacturer, ignoreCase = true)) {
            device
        } else {
            "$manufacturer $device"
        }
        device = device.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
        appendLog(getString(R.string.device_info, device))
        // Offline, the checkConnection loop takes over startup. Online, AuthCompleteListener
        // continues once anonymous sign-in completes.
        if (!isNetworkAvailable()) { showOfflineState(getString(R.string.refresh)) }
        else {
            auth.signInAnonymously().addOnCompleteListener(this, AuthCompleteListener(this))
        }
        // The controls stay disabled and the drawer stays locked until onInitComplete sets up the
        // main UI.
        binding.btnConnect.isEnabled = false
        binding.lytServerSelect.isEnabled = false
        binding.ivMenu.isEnabled = false
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.btnConnect.setOnClickListener(MainClickListener(this, 0))
        binding.lytServer.setOnClickListener(MainClickListener(this, 1))
        binding.lytServerSelect.setOnClickListener(MainClickListener(this, 2))
        binding.ivMenu.setOnClickListener(MainClickListener(this, 3))
        binding.navigationView.root.setNavigationItemSelectedListener(MainActionListener<Any>(this, 3))
        binding.btnBackground.setOnClickListener(MainClickListener(this, 4))
        // The billing client is built here, before onResume reads isReady on it.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases().build()
        if (SharedPreference.getInstance().showIntro) {
            startActivity(Intent(this, IntroActivity::class.java))
        }
        // The counter stops rising at 3. The CONNECTED branch of updateConnectionState then shows
        // the dialog and resets it to 0.
        if (SharedPreference.getInstance().showRateUs) {
            if (SharedPreference.getInstance().rateUsCounter != 3) {
                SharedPreference.saveInt(
                    this,
                    "RATE_US_COUNTER",(SharedPreference.getInstance().rateUsCounter+1)
                )
            }
        }
        // On first open, the notification permission is requested from the agreement dialog's
        // callback instead of right away.
        if (SharedPreference.getInstance().firstOpen) {
            AgreementDialog().show(this) {
                requestNotificationPermission()
            }
        } else {
            requestNotificationPermission()
        }
        // A saved location is restored only when a default country exists. Its host and id let
        // connectOrSelect reconnect without a new search.
        if (SharedPreference.getInstance().defaultCountry.isNotEmpty()) {
            viewModel.savedCountry = SharedPreference.getInstance().defaultCountry
            viewModel.savedCity = SharedPreference.getInstance().defaultCity
            viewModel.hostname = SharedPreference.getInstance().defaultHostname
            viewModel.hostnameId = SharedPreference.getInstance().defaultHostnameId
        }
    }

    override fun onResume() {
        super.onResume()
        // Preferences are reloaded on each resume, so changes made in other screens, such as the
        // port, apply here.
        SharedPreference.getInstance().loadAllPrefs(this)
        // The port preference is stored as text and parsed into Global.vpnPort.
        Global.vpnPort = Integer.parseInt(SharedPreference.getInstance().vpnPortSetting)
        // A ready client only needs a fresh subscription query. Otherwise setup runs again, and
        // BillingSetupListener takes over from there.
        if (billingClient.isReady) {
            queryPurchases(false)
        } else {
            startBillingSetup()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        billingClient.endConnection()
        connHandler.removeCallbacks(checkConnection)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        // A tunnel that is not CONNECTED is stopped as the screen goes away. A live connection is
        // left running.
        if (viewModel.connectionStatus!="CONNECTED") {
            stopVpnThread()
        }
    }
}
