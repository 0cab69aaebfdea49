package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

/**
 * Stand-in for the Mobile Ads interstitial load callback; only onAdFailedToLoad is ever called.
 */
abstract class InterstitialAdLoadCallback {

    open fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
