package com.google.firebase.analytics

import android.content.Context

/**
 * Stand-in for Firebase Analytics: nothing is collected or sent; only the collection flag the app
 * sets is recorded.
 */
class FirebaseAnalytics private constructor() {

    var isCollectionEnabled = true
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
