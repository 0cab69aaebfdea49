package com.ixvilio.firecloakvpn

import android.content.res.ColorStateList
import android.os.CountDownTimer
import androidx.core.content.res.ResourcesCompat

/**
 * Re-enables the connect button after 2000 ms.
 */
internal class ButtonClickTimer(private val activity: MainActivity) : CountDownTimer(2000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // No-op: we simply re-enable the control at the end
    }
    /**
     * Runs once, 2000 ms after start; the 1000 ms ticks do nothing. Restores the enabled state and
     * primary tint together.
     */
    override fun onFinish() {
        activity.binding.btnConnect.isEnabled = true
        val blueColor = ColorStateList.valueOf(ResourcesCompat.getColor(activity.resources, R.color.colorPrimary, null))
        activity.binding.btnConnect.backgroundTintList = blueColor
    }
}
