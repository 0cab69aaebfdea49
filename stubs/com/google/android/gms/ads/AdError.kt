package com.google.android.gms.ads

/**
 * Stand-in for a Mobile Ads error: a code and a message.
 */
open class AdError(val code: Int, val message: String) {

    override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"
}
