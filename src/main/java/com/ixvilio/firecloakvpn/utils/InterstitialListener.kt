package com.ixvilio.firecloakvpn.utils

import android.util.Log

import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Full-screen callback of the connect interstitial: a click or a dismissal carries on with onFailed
 * unless the ad timer already did.
 */
class InterstitialListener(
    private val adMethod: AdMethod,
    private val onFailed: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("ADMOB_TAG", "Ad was clicked.")
        // Does nothing once the ad timer has carried on without the ad.
        if (!adMethod.timedOut) {
            adMethod.timedOut = false
            onFailed()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        Log.d("ADMOB_TAG", "Ad dismissed fullscreen content.")
        // A dismissed interstitial cannot be shown again, so the reference is dropped.
        adMethod.interstitialAd = null
        if (!adMethod.timedOut) {
            adMethod.timedOut = false
            onFailed()
        }
    }

    override fun onAdImpression() {
        Log.d("ADMOB_TAG", "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        Log.d("ADMOB_TAG", "Ad showed fullscreen content.")
    }
}
