package com.ixvilio.firecloakvpn

/**
 * Forwards the fetched IP string (null when the lookup failed) unchanged to updateIpAddress.
 */
class IpFetchedCallback(private val activity: MainActivity) : (String?) -> Unit {
    override fun invoke(ip: String?) {
        activity.updateIpAddress(ip)
    }
}
