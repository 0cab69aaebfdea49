/*
 * Re-enables the connect button once a three-second countdown finishes; the ticks do nothing.
 */
package com.ixvilio.firecloakvpn

import android.os.CountDownTimer

class ClickTimer(private val activity: MainActivity) : CountDownTimer(3000, 1000) {
    override fun onFinish() {
        activity.binding.btnConnect.isEnabled = true
    }
    override fun onTick(millisUntilFinished: Long) { }
}
