/*
 * Immutable server description whose country, city, host name, id and type are all non-null
 * strings.
 */
package com.ixvilio.firecloakvpn.models

data class ServerData(
    val country: String,
    val city: String,
    val hostName: String,
    val id: String,
    val serverType: String
)
