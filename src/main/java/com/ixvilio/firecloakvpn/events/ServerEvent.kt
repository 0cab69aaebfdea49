/*
 * Sealed event set with two cases, each carrying an optional servers string that defaults to null.
 */
package com.ixvilio.firecloakvpn.events

sealed interface ServerEvent {
    data class SetServer(val servers: String? = null): ServerEvent
    data class GetServer(val servers: String? = null): ServerEvent
}
