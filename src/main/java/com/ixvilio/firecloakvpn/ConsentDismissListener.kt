/*
 * Handles the dismissal of the consent form. An error is only printed, and ads are set up only
 * when no error came back and the consent information says ads may be requested.
 */
package com.ixvilio.firecloakvpn

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentDismissListener(
    private val activity: MainActivity
) : ConsentForm.OnConsentFormDismissedListener {


    override fun onConsentFormDismissed(formError: FormError?) {

        if (formError != null) {
            println("CHECKCONSENT ${formError.errorCode} ${formError.message}")
        } else {
            println("CHECKCONSENT consent gathered")

            // CHECKING WHENEVER ADS WILL BE POSSIBLE
            if (activity.consentInformation.canRequestAds()) activity.initAds()
        }
    }
}
