package com.google.android.gms.ads

/**
 * Stand-in for a Mobile Ads load error. The only one ever reported is no-fill.
 */
class LoadAdError internal constructor(code: Int, message: String) : AdError(code, message) {

    internal companion object {
        private const val NO_FILL = 3

        fun noFill(): LoadAdError = LoadAdError(NO_FILL, "No ad to show.")
    }
}
