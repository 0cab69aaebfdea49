package com.ixvilio.firecloakvpn.utils

import java.util.Locale

/**
 * Maps an English country name to its two-letter ISO code, for every country the platform knows.
 */
class CountryCodes {
    companion object {
        private val codes: Map<String, String> by lazy {
            // Keys are lowercased English display names, so "germany" maps to "DE".
            Locale.getISOCountries().associateBy { Locale("", it).getDisplayCountry(Locale.ENGLISH).lowercase(Locale.ENGLISH) }
        }
    }

    /**
     * An unknown name gives an empty code.
     */
    fun getCodeForCountry(country: String): String {
        // Trimmed and lowercased like the keys, so " Germany " also finds DE.
        return codes[country.trim().lowercase(Locale.ENGLISH)] ?: ""
    }
}
