/*
 * Host entry with nullable id and hostname; speed is a nullable var, so it can be set after
 * construction.
 */
package com.ixvilio.firecloakvpn.models

data class Hostname(
    val id: String?,
    val hostname: String?,
    var speed: Int?,
)
