package com.ixvilio.firecloakvpn

import android.os.CountDownTimer

/**
 * Connects on its own 3 seconds after the main screen unlocked, unless a connection was started in
 * the meantime.
 */
class AutoConnectTimer(private val activity: MainActivity) : CountDownTimer(3000, 1000) {
    /**
     * Clears the activity's reference before anything else, so it no longer sees a pending
     * countdown.
     */
    override fun onFinish() {
        activity.autoConnectTimer = null
        // Only a still-disconnected screen triggers the switch; any other status skips it.
        if (activity.viewModel.connectionStatus == "DISCONNECTED") activity.buttonSwitchDialog()
    }
    /**
     * Only the end of the countdown matters; the ticks do nothing.
     */
    override fun onTick(millisUntilFinished: Long) { }
}
