/*
 * Acts as a ten-second watchdog on a connect attempt. If it finishes while the state is not yet
 * DISCONNECTED, it shows a force-stop notice, stops the VPN thread, resets the init flag, sets the
 * state to DISCONNECTED and discards the connecting timer.
 */
package com.ixvilio.firecloakvpn

import android.os.CountDownTimer
import com.ixvilio.firecloakvpn.utils.Notification

class ForceStopTimer(private val activity: MainActivity) : CountDownTimer(10000, 1000) {
    override fun onFinish() {
        // If the connection has already ended by the time the countdown runs out, nothing happens.
        if (activity.viewModel.connectionStatus == "DISCONNECTED") return
        val reason = activity.getString(R.string.status_force_stop)
        activity.animate.showNotification(reason, Notification.STATUS_DEFAULT, false)
        // Stops the VPN thread and clears isInitComplete before the state is set to DISCONNECTED.
        activity.stopVpnThread()
        activity.viewModel.isInitComplete = false
        activity.updateConnectionState("DISCONNECTED")
        activity.connectingTimer?.cancel()
        activity.connectingTimer = null
    }
    override fun onTick(millisUntilFinished: Long) { }
}
