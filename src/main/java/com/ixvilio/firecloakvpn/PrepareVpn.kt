/*
 * Runs the checks before a connection and decides how a connect attempt continues. The optional
 * network and ping checks run on the caller's dispatcher, and any failure becomes an error
 * notification, a log line and a DISCONNECTED state on Main. Otherwise, on Main, it asks for VPN
 * permission if needed and may run an ad or premium-flag gate. It then checks a saved hostname
 * against the known hosts and either connects or falls back to server selection.
 */
package com.ixvilio.firecloakvpn

import android.app.Activity
import android.net.VpnService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.InterstitialListener
import com.ixvilio.firecloakvpn.utils.InterstitialLoadCallback
import com.ixvilio.firecloakvpn.utils.InterstitialTimer
import com.ixvilio.firecloakvpn.utils.Notification
import com.ixvilio.firecloakvpn.utils.SharedPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.prepareVpn(skipPlayStore: Boolean) {
    // Any non-empty reason left here stops the attempt in the Main block below.
    var errorReason = ""

    if(SharedPreference.getInstance().networkCheck) {
        if (!isNetworkAvailable()) {
            errorReason = this.getString(R.string.no_network)
        } else if (SharedPreference.getInstance().pingTest) {
            withContext(Dispatchers.Main) {
                setEyeAnimation(true)
                binding.tvStatus.text = getString(R.string.ping_testing)
            }
            // The ping runs outside the Main block, on the caller's dispatcher. Its result is
            // logged either way, and only a failure sets errorReason.
            if (this.util.pingTest(SharedPreference.getInstance().ipUrl)
            ) {
                this.appendLog(getString(R.string.log_ping_result, getString(R.string.ping_ok)))
            } else {
                this.appendLog(
                    getString(
                        R.string.log_ping_result,
                        getString(R.string.ping_error)
                    )
                )
                errorReason = this.getString(R.string.ping_failed)
            }
        }
    }

    withContext(Dispatchers.Main) {
        if (errorReason != "") {
            this@prepareVpn.animate.showNotification(errorReason, Notification.STATUS_ERROR, false)
            this@prepareVpn.appendLog(errorReason)
            this@prepareVpn.updateConnectionState("DISCONNECTED")
        } else {
            // VpnService.prepare returns an intent while the user still has to grant VPN
            // permission, and null once it has been granted.
            val vpnIntent = VpnService.prepare(this@prepareVpn)
            if (vpnIntent != null) {
                this@prepareVpn.vpnLauncher.launch(vpnIntent)
            } else if ((!Global.isFlagEnabled) && (!skipPlayStore)) {
                // A premiumFlag of "1" is used up: it is reset to "0" and connectOrSelect
                // continues without an ad, so the flag lets through a single attempt.
                if (this@prepareVpn.viewModel.premiumFlag == "1") {
                    this@prepareVpn.viewModel.premiumFlag = "0"
                    this@prepareVpn.setEyeAnimation(true)
                    this@prepareVpn.connectOrSelect()
                } else {
                    val method = this@prepareVpn.adMethod
                    this@prepareVpn.viewModel.isPremiumUser = true
                    this@prepareVpn.binding.tvStatus.text = getString(R.string.limit_reached)
                    this@prepareVpn.binding.tvStatus.text = getString(R.string.limit_reached)
                    // The same PremiumCheckAction is passed to the timer, the ad listener and the
                    // load callback. The timer is started before any ad is requested.
                    val onAdDone = PremiumCheckAction(this@prepareVpn)
                    method.timer = InterstitialTimer(method, onAdDone).start()
                    // Global.isFlagEnabled is already false on this path, so this branch runs when
                    // interstitial ads are disabled. Unless the timer has already timed out, it
                    // clears the timer and runs the completion at once.
                    if ((Global.isFlagEnabled) || (!Global.interstitialAdEnabled)) {
                        if(!method.timedOut) {
                            method.timedOut = false
                            method.timer?.cancel()
                            method.timer = null
                            onAdDone.invoke()
                        }
                        return@withContext
                    }
                    val adRequest = AdRequest.Builder().build()
                    // An adsLiveMode of "1" picks the live ad unit and any other value picks the
                    // test unit. A null unit id skips the ad entirely.
                    val adType = if (Global.adsLiveMode == "1") {
                        Global.interstitialAdUnitId
                    } else {
                        Global.testInterstitialAdUnitId
                    }
                    val context = method.context
                    if (adType != null) {
                        // An ad that is already loaded is shown at once and the timer is
                        // cancelled. Otherwise a load starts, and its callback gets the same
                        // completion.
                        if (method.interstitialAd != null) {
                            method.interstitialAd?.show(context as Activity)
                            method.timer?.cancel()
                            method.timer = null
                            method.interstitialAd?.fullScreenContentCallback = InterstitialListener(method, onAdDone)
                        } else {
                            InterstitialAd.load(
                                context,
                                adType,
                                adRequest,
                                InterstitialLoadCallback(method, onAdDone)
                            )
                        }
                    }
                }
            } else {
                this@prepareVpn.setEyeAnimation(true)
                if(this@prepareVpn.viewModel.hostname == "") {
                    this@prepareVpn.selectServer()
                } else {
                    // The host list is searched off Main, and the choice returns to Main. A saved
                    // host that is no longer in Global.serverHosts sends the user back to server
                    // selection.
                    CoroutineScope(Dispatchers.Default).launch {
                        val hostName = this@prepareVpn.viewModel.hostname
                        val isServerAvailable = Global.serverHosts.any { it.server == hostName }
                        withContext(Dispatchers.Main) {
                            if (isServerAvailable) {
                                this@prepareVpn.startVpnConnection()
                            } else {
                                this@prepareVpn.selectServer()
                            }
                        }
                    }
                }
            }
        }
    }
}
