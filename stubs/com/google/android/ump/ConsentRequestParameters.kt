package com.google.android.ump

/**
 * Stand-in for the consent SDK's request parameters; the under-age tag makes no difference here.
 */
class ConsentRequestParameters private constructor() {

    class Builder {
        /**
         * The real builder keeps this tag and sends it with the consent request.
         */
        fun setTagForUnderAgeOfConsent(underAgeOfConsent: Boolean): Builder = this

        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}
