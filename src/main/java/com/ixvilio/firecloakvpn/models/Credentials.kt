/*
 * A required name paired with a user name and password, both of which may be null.
 */
package com.ixvilio.firecloakvpn.models

data class Credentials(
    val name: String,
    val userName: String?,
    val passWord: String?
)
