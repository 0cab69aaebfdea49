/*
 * After five seconds it reports that the Google connection failed. If the loading layout is still
 * visible, it also calls onInitComplete so startup does not stay stuck on the loading screen.
 */
package com.ixvilio.firecloakvpn

import android.os.CountDownTimer
import android.view.View
import com.ixvilio.firecloakvpn.utils.Notification

class GooglePlayConnectTimer(private val activity: MainActivity) : CountDownTimer(5000, 1000) {
    override fun onFinish() {
        val reason = activity.getString(R.string.failed_google_connect_text)
        activity.animate.showNotification(reason, Notification.STATUS_DEFAULT,true)
        if (activity.binding.lytLoading.visibility == View.VISIBLE) {
            activity.onInitComplete()
        }
    }
    override fun onTick(p0: Long) { }
}
