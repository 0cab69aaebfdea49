/*
 * Forwards the possibly null server to the activity's onFindResult, passing an empty string when
 * the result type is null.
 */
package com.ixvilio.firecloakvpn

import com.ixvilio.firecloakvpn.models.ServerData

/**
 * Result of the first-available search.
 */
class FirstAvailableCallback(private val activity: MainActivity) : (ServerData?, String?) -> Unit {
    override fun invoke(result: ServerData?, resultType: String?) {
        activity.onFindResult(result, resultType.orEmpty())
    }
}
