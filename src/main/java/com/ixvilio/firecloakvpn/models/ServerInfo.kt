/*
 * Immutable triple of country, city and server strings, none of them nullable.
 */
package com.ixvilio.firecloakvpn.models

data class ServerInfo(
    val country: String,
    val city: String,
    val server: String
)
