/*
 * Holds process-wide mutable state in one companion object: the server lists, log lines, ad unit
 * ids with on/off flags, the VPN port values, purchases and a shared IO coroutine scope. Other
 * code reads and writes these members directly, so every value lives as long as the process and
 * starts from the initializers shown here.
 */
package com.ixvilio.firecloakvpn.utils

import com.android.billingclient.api.Purchase
import com.ixvilio.firecloakvpn.models.ServerInfo
import com.ixvilio.firecloakvpn.models.ServerLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class Global {
    companion object {
        @JvmField
        var serverList: MutableList<ServerLocation> = ArrayList()
        val logLines = ArrayList<CharSequence>()
        val testBannerAdUnitId = "ca-app-pub-3940256099942544/6300978111"
        val testInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712"
        val testRewardedAdUnitId = "ca-app-pub-3940256099942544/5224354917"
        var bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID"
        @JvmField
        var bannerAdEnabled = true
        var interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        @JvmField
        var interstitialAdEnabled = true
        var rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID"
        @JvmField
        var rewardedAdEnabled = true
        @JvmField
        var appVersionCode: String? = "1"
        @JvmField
        var adsLiveMode: String? = "1"
        @JvmField
        var vpnPort = 443
        var sessionList: List<Purchase>? = null

        @JvmField
        var vpnPorts: ArrayList<*>? = null
        /**
         * The scope is created once, on the IO dispatcher, and is not tied to any lifecycle
         * object.
         */
        var globalScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
        var serverHosts: List<ServerInfo> = ArrayList()
        @JvmField
        var isFlagEnabled = false
        var ipChanged = true
        /**
         * Whether a tunnel is up, as the main screen last saw it.
         */
        var isVpnRunning = false
    }
}
