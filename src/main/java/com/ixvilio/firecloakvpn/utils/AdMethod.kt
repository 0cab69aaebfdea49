package com.ixvilio.firecloakvpn.utils

import android.content.Context
import android.os.CountDownTimer

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Holds the interstitial and the timeout state shared by the load callbacks and InterstitialTimer.
 */
class AdMethod(val context: Context) {
    var interstitialAd: InterstitialAd? = null
    var timer: CountDownTimer? = null
    /**
     * Set by InterstitialTimer when it finishes. Once true, a late load is neither shown nor
     * reported as failed.
     */
    var timedOut = false

    /**
     * Loads the connect interstitial ahead of time, so prepareVpn can show it at once; skipped for
     * flagged users and when that ad is turned off.
     */
    fun preloadInterstitialAd() {
        if (Global.isFlagEnabled || !Global.interstitialAdEnabled) return
        // Any value other than "1" uses the test ad unit.
        val adUnitId = if (Global.adsLiveMode == "1") Global.interstitialAdUnitId else Global.testInterstitialAdUnitId
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), PreloadInterstitialCallback(this))
    }
}
