/*
 * Forwards a non-null server and its result type to the activity's onFindResult, the same handler
 * the other two searches use.
 */
package com.ixvilio.firecloakvpn

import com.ixvilio.firecloakvpn.models.ServerData

/**
 * Result of the random server pick.
 */
class RandomServerCallback(private val activity: MainActivity) : (ServerData, String) -> Unit {
    override fun invoke(result: ServerData, resultType: String) {
        activity.onFindResult(result, resultType)
    }
}
