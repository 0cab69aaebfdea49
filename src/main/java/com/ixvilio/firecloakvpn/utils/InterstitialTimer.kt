/*
 * Counts down 10000 ms in 1000 ms ticks, then marks adMethod timed out and runs onFinished.
 */
package com.ixvilio.firecloakvpn.utils

import android.os.CountDownTimer

class InterstitialTimer(
    private val adMethod: AdMethod,
    private val onFinished: () -> Unit
) : CountDownTimer(10000, 1000) {
    override fun onFinish() {
        adMethod.timedOut = true
        onFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
