package com.google.android.gms.ads.rewarded

/**
 * Stand-in for the Mobile Ads reward item handed to the reward listener; no reward is ever earned
 * here.
 */
interface RewardItem
