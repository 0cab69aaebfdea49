package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

/**
 * Stand-in for the Mobile Ads banner view: a plain empty FrameLayout that can be added to a layout.
 * No ad is ever filled, so it stays empty.
 */
class AdView(context: Context) : FrameLayout(context) {

    var adUnitId: String? = null

    /**
     * Settable as a property and through setAdSize, as the screens do both.
     */
    @set:JvmName("assignAdSize")
    var adSize: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun loadAd(adRequest: AdRequest) {
    }
}
