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
    val lon: Double?,
    /**
     * Optional marks of the offline copy: the Optimal list groups by serverType and labels rows
     * whose labelType is "1"; "0" is no label, and the row shows its status icon.
     */
    val serverType: String? = null,
    val labelType: String? = "0"
): Serializable
