package com.ixvilio.firecloakvpn.utils

class AppConstants {
    companion object {
        /**
         * Preference keys; name gives the key string.
         */
        enum class PREFERENCES {
            /**
             * Its name is the stored key, so renaming it changes the key.
             */
            ANNOUNCEMENT
        }
    }
}
