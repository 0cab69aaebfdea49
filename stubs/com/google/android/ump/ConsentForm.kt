package com.google.android.ump

/**
 * Stand-in for the consent SDK's form; no form is ever required, only its dismissed listener is
 * used.
 */
interface ConsentForm {

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
