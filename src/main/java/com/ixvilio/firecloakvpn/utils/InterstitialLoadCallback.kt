/*
 * Handles an interstitial load that races InterstitialTimer. The ad is shown only if it loads
 * before adMethod.timedOut is set and while Global.isFlagEnabled is false. That path, like a
 * failure before the timeout, cancels and clears the shared timer.
 */
package com.ixvilio.firecloakvpn.utils

import android.app.Activity
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(
    private val adMethod: AdMethod,
    private val onFailed: () -> Unit
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("ADMOB_TAG", adError.toString())
        adMethod.interstitialAd = null
        // After a timeout the failure is only logged and the ad cleared; the timer fields stay as
        // they are and onFailed is not called.
        if (!adMethod.timedOut) {
            adMethod.timedOut = false
            adMethod.timer?.cancel()
            adMethod.timer = null
            onFailed()
        }
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        Log.d("ADMOB_TAG", "interstitial Ad was loaded.")
        adMethod.interstitialAd = ad
        // Once the timer has timed out the connection went on without the ad, so it is kept unshown.
        if (!Global.isFlagEnabled && !adMethod.timedOut) {
            ad.show(adMethod.context as Activity)
            adMethod.timer?.cancel()
            adMethod.timer = null

            // The full-screen callback is attached right after show and gets the same onFailed.
            adMethod.interstitialAd?.fullScreenContentCallback = InterstitialListener(adMethod, onFailed)
        }
    }
}
