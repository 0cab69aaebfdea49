package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

/**
 * Stand-in for the Mobile Ads rewarded load callback; only onAdFailedToLoad is ever called.
 */
abstract class RewardedAdLoadCallback {

    open fun onAdLoaded(rewardedAd: RewardedAd) {
    }

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
