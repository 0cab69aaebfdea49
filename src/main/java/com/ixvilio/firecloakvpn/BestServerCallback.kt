/*
 * Forwards a nullable server and its result-type string unchanged to MainActivity.onFindResult, as
 * a two-argument function value.
 */
package com.ixvilio.firecloakvpn

import com.ixvilio.firecloakvpn.models.ServerData

/**
 * Result of the best-server search.
 */
class BestServerCallback(private val activity: MainActivity) : (ServerData?, String) -> Unit {
    override fun invoke(result: ServerData?, resultType: String) {
        activity.onFindResult(result, resultType)
    }
}
