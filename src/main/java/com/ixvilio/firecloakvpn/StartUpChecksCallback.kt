/*
 * Wraps requestNotificationPermission as a no-argument function that can be passed as a callback.
 */
package com.ixvilio.firecloakvpn

private class StartUpChecksCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.requestNotificationPermission()
    }
}
