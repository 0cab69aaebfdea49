package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Stand-in for the Mobile Ads reward listener. Since no rewarded ad is ever shown, it is never
 * called.
 */
fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
