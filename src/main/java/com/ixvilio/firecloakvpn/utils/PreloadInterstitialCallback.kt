/*
 * Loads an interstitial ahead of time. Success stores the ad in adMethod.interstitialAd and
 * failure clears it, with no timer, timeout check or show, so nothing here displays the ad.
 */
package com.ixvilio.firecloakvpn.utils

import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class PreloadInterstitialCallback(private val adMethod: AdMethod) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("ADMOB_TAG", adError.toString())
        adMethod.interstitialAd = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        Log.d("ADMOB_TAG", "interstitial Ad was loaded.")
        adMethod.interstitialAd = ad
    }
}
