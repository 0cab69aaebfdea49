package com.google.android.gms.ads

import android.content.Context

/**
 * Stand-in for the Mobile Ads SDK entry point: there is no ad service here, so initialising does
 * nothing.
 */
object MobileAds {

    @JvmStatic
    fun initialize(context: Context) {
    }
}
