package com.ixvilio.firecloakvpn.models

import java.io.Serializable

/**
 * Serializable requires every field type to be serializable, so any new field must be serializable
 * too.
 */
data class ServerLocation(
    val country: String?,
    val city: String?,
    val status: String?,
    val isPremium: String?,
    val lat: Double?,
    val lon: Double?
): Serializable
