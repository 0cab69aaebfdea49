package com.google.android.gms.ads

/**
 * Stand-in for the Mobile Ads banner size; BANNER is the size the screens ask for.
 */
class AdSize private constructor() {

    companion object {
        @JvmField
        val BANNER = AdSize()
    }
}
