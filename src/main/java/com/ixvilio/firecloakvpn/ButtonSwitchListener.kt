/*
 * A no-argument function value that calls the activity's onDisconnect when invoked.
 */
package com.ixvilio.firecloakvpn

/**
 * The disconnect sheet's confirmation.
 */
class ButtonSwitchListener(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.onDisconnect()
    }
}
