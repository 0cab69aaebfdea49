/*
 * Keeps app settings in one named SharedPreferences file. The static save helpers each write a
 * single key, and the load methods copy chosen keys from that file into the fields of a lazily
 * created singleton, each method covering a different subset. Fields keep their Kotlin initial
 * values until a load method runs with a non-null context; a null context leaves them untouched.
 * Saving never changes the fields, so the singleton reflects a saved value only after a later load
 * reads it back.
 */
package com.ixvilio.firecloakvpn.utils

import android.content.Context
import android.content.SharedPreferences
import com.ixvilio.firecloakvpn.R

class SharedPreference {
    @JvmField
    var hideSystemApps = false
    var appFilterFirstOpen = true
    var themeAppearance: String = ""
    var analytics = true
    @JvmField
    var defaultCountry: String = ""
    @JvmField
    var defaultCity: String = ""
    @JvmField
    var defaultHostname: String = ""
    var defaultHostnameId: String = ""
    var showRateExp = true
    var showRateUs = true
    var findVersionNumber: String = ""
    var announcement: String = ""
    @JvmField
    var rateExpCounter = 0
    @JvmField
    var rateUsCounter = 0
    @JvmField
    var autoConnect = false
    var allowBypass = false
    var networkCheck = true
    var connectionReport = true
    var pingTest = false
    var ipUrl: String = "8.8.8.8"
    @JvmField
    var disallowedPackages: MutableList<String?> = ArrayList()
    var firstOpen = true
    var showIntro = true
    var latitude: String? = null
    var longitude: String? = null
    var userIp: String? = null
    var isConnected = false
    var vpnPortSetting: String = ""
    var vpnProtocol: String = ""
    @JvmField
    var serverSelection: String = ""

    companion object {
        /**
         * Every save and load here opens the file under this one name, so they all share a single
         * store.
         */
        private const val PREF_NAME = "T2z4LgK9_rQwE6X1s5Bh"
        private var sharedPreference: SharedPreference? = null

        @JvmStatic
        fun getInstance(): SharedPreference {
                if (sharedPreference == null) sharedPreference = SharedPreference()
                return sharedPreference!!
            }

        @JvmStatic
        fun saveString(context: Context, prefName: String, prefValue: String) {
            // apply updates the in-memory copy at once and writes to disk in the background, so no
            // result or error comes back to the caller.
            val editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putString(prefName, prefValue)
            editor.apply()
        }

        @JvmStatic
        fun saveInt(context: Context, prefName: String, value: Int) {
            val editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putInt(prefName, value)
            editor.apply()
        }

        @JvmStatic
        fun saveBoolean(context: Context, prefName: String, value: Boolean) {
            val editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putBoolean(prefName, value)
            editor.apply()
        }
    }

    /**
     * Reads only the three app-filter keys and leaves all other fields as they were.
     */
    fun loadAppFilterPrefs(context: Context?) {
        val settings: SharedPreferences
        if (context != null) {
            // getStringSet with an empty-set default gives no null for a missing key, so the !!
            // below holds; the list follows the set's iteration order and can hold no duplicates.
            settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // App filter
            disallowedPackages =
                settings.getStringSet("DISALLOWED_PACKAGE", emptySet())!!.toMutableList()
            hideSystemApps = settings.getBoolean("HIDE_SYSTEM_APPS", false)
            appFilterFirstOpen = settings.getBoolean("APP_FILTER_FIRST_OPEN", true)
        }
    }

    fun loadAllPrefs(context: Context?) {
        if (context != null) {
            // Each getString here has a non-null default, so its !! holds for missing keys, but a
            // key stored with another type makes the getter throw ClassCastException.
            val settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // General
            defaultCountry = settings.getString("DEFAULT_COUNTRY", "")!!
            defaultCity = settings.getString("DEFAULT_CITY", "")!!
            defaultHostname = settings.getString("DEFAULT_HOSTNAME", "")!!
            defaultHostnameId = settings.getString("DEFAULT_HOSTNAME_ID", "")!!
            showRateExp = settings.getBoolean("SHOW_RATE_EXP", true)
            showRateUs = settings.getBoolean("SHOW_RATE_US", true)
            findVersionNumber = settings.getString("FIND_VERSION_NUMBER", "")!!
            announcement = settings.getString("ANNOUNCEMENT", "")!!
            // Counters read 0 when never saved, the same as the field initializers.
            rateExpCounter = settings.getInt("RATE_EXP_COUNTER", 0)
            rateUsCounter = settings.getInt("RATE_US_COUNTER", 0)
            autoConnect = settings.getBoolean("AUTO_CONNECT", false)
            // Connection
            allowBypass = settings.getBoolean("ALLOW_BYPASS", false)
            networkCheck = settings.getBoolean("NETWORK_CHECK", true)
            connectionReport = settings.getBoolean("CONNECTION_REPORT", true)
            pingTest = settings.getBoolean("PING_TEST", false)
            ipUrl = settings.getString("IP_URL", "8.8.8.8")!!
            // App filter
            disallowedPackages =
                settings.getStringSet("DISALLOWED_PACKAGE", emptySet())!!.toMutableList()
            // First open
            firstOpen = settings.getBoolean("FIRST_OPEN", true)
            showIntro = settings.getBoolean("SHOW_INTRO", true)
            // Session and VPN status
            isConnected = settings.getBoolean("IS_CONNECTED", false)
            // Here the defaults differ from the field initializers: on a fresh install with
            // nothing saved, vpnPortSetting goes from "" to "1194" and vpnProtocol from "" to
            // "udp".
            vpnPortSetting = settings.getString("VPN_PORT", "1194")!!
            vpnProtocol = settings.getString("VPN_PROTOCOL", "udp")!!
            // The default selection is resource text, so its value follows the string resources
            // loaded for the current configuration.
            serverSelection = settings.getString(
                "SERVER_SELECTION",
                context.getString(R.string.random_ip)
            )!!
            // Appearance
            themeAppearance = settings.getString(
                "THEME_APPEARANCE",
                context.getString(R.string.system_default)
            )!!
            // Analytics
            analytics = settings.getBoolean("ANALYTICS", true)
        }
    }

    /**
     * These three keys default to null rather than an empty string, so callers must handle null
     * when nothing was saved.
     */
    fun loadLocationPrefs(context: Context?) {
        if (context != null) {
            val settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            latitude = settings.getString("LATITUDE", null)
            longitude = settings.getString("LONGITUDE", null)
            userIp = settings.getString("USER_IP", null)
        }
    }

    /**
     * Reads the same three keys with the same defaults as loadAllPrefs, so after either call these
     * fields hold the same values.
     */
    fun loadVpnPrefs(context: Context?) {
        if (context != null) {
            val settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // VPN
            vpnPortSetting = settings.getString("VPN_PORT", "1194")!!
            vpnProtocol = settings.getString("VPN_PROTOCOL", "udp")!!
            serverSelection = settings.getString(
                "SERVER_SELECTION",
                context.getString(R.string.random_ip)
            )!!
        }
    }
}
