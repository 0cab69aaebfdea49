package com.ixvilio.firecloakvpn

/**
 * Outcome of the connectivity test run when start-up could not load the servers: with a working
 * network the servers are unreachable, otherwise the device is offline (and polling starts).
 */
class TestConnectionCallback(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(online: Boolean) {
        // true means the network works but the servers failed; false means the device is offline.
        val status = if (online) R.string.server_unreachable else R.string.check_internet_connection
        activity.appendLog(activity.getString(status))
        // The same text is logged and shown.
        activity.showOfflineState(activity.getString(status))
    }
}
