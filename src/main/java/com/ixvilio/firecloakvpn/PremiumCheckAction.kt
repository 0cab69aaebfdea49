package com.ixvilio.firecloakvpn

/**
 * Runs once we know premium status.
 */
internal class PremiumCheckAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Starts the animation before connecting or opening server selection.
     */
    override fun invoke() {
        activity.setEyeAnimation(true)
        activity.connectOrSelect()
    }
}
