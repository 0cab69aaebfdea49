package com.google.android.gms.ads

/**
 * Stand-in for the Mobile Ads full-screen callback. Since no ad is ever shown, none of these is
 * called.
 */
abstract class FullScreenContentCallback {

    open fun onAdClicked() {
    }

    open fun onAdDismissedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }

    open fun onAdImpression() {
    }

    open fun onAdShowedFullScreenContent() {
    }
}
