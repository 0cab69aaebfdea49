package com.google.android.gms.ads

/**
 * Stand-in for the Mobile Ads banner size; h is the banner size the screens ask for.
 */
class AdSize private constructor() {

    companion object {
        @JvmField
        val h = AdSize()
    }
}
