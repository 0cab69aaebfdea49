/*
 * Records an earned reward by setting UpgradeDialog's rewardRequested flag. Every action value
 * sets it the same way, and nothing here resets it.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class UpgradeRewardListener(private val upgradeDialog: UpgradeDialog, private val action: Int) :
    OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (action) {
            0 -> upgradeDialog.rewardRequested = true
            else -> upgradeDialog.rewardRequested = true
        }
    }
}
