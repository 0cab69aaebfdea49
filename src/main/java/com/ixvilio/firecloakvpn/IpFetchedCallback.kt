package com.ixvilio.firecloakvpn

/**
 * Forwards the fetched IP string unchanged to onIpFetched.
 */
private class IpFetchedCallback(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(ip: String) {
        activity.onIpFetched(ip)
    }
}
