package com.google.android.gms.ads

/**
 * Stand-in for a Mobile Ads request: it carries nothing, since no ad is ever filled.
 */
class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
