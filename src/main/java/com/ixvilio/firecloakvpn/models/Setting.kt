/*
 * Connection settings of user name, password, configuration and ports, all kept as non-null
 * strings.
 */
package com.ixvilio.firecloakvpn.models

data class Setting(
    val userName: String,
    val passWord: String,
    val configuration: String,
    val ports: String
)
