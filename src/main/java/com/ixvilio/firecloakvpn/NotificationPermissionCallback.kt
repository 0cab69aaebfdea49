package com.ixvilio.firecloakvpn

/**
 * Adapts requestNotificationPermission to a no-argument function type so it can be passed as a
 * callback.
 */
private class NotificationPermissionCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.requestNotificationPermission()
    }
}
