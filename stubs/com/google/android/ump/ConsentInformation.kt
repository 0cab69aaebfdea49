package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the consent SDK's consent information: an update always succeeds, and ads may be
 * requested once it has.
 */
class ConsentInformation internal constructor() {

    @Volatile
    private var updated = false

    /**
     * Succeeds on the main thread; the failure listener is never called.
     */
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            updated = true
            onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
        }
    }

    fun canRequestAds(): Boolean = updated

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}
