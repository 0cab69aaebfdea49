package com.ixvilio.firecloakvpn

import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import com.ixvilio.firecloakvpn.ui.views.ServersActivity
import com.ixvilio.firecloakvpn.utils.Global

/**
 * Click dispatch is chosen by the action code given at construction; any code other than 0 to 3
 * hides the notification and content overlay.
 */
class MainClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {


    override fun onClick(v: View) {

        when (action) {

            0 -> { activity.onButtonSwitch() }
            1 -> { activity.onButtonSwitch() }

            2 -> {
                // Skipped while servers are empty or the loading layout is showing.
                if (Global.serverList.isNotEmpty() &&
                    activity.binding.lytLoading.visibility != View.VISIBLE) {
                    // Disabling the button for 500 ms blocks a double tap from launching the
                    // server list twice.
                    activity.binding.btnSwitch.isEnabled = false
                    val intent = Intent(activity, ServersActivity::class.java)
                    activity.resultLauncher.launch(intent)
                    // RE-ENABLING THE BUTTON WHEN THE CLICK TIMER FINISHES
                    object : CountDownTimer(500, 1) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() { activity.binding.btnSwitch.isEnabled = true }
                    }.start()
                }
            }

            3 -> { activity.binding.drawerLayout.openDrawer(Gravity.START) }
            else -> {
                // The notification is hidden only when fully shown, when its offset is exactly 1.
                if (activity.animate.offset == 1f) activity.animate.hideNotification()
                if (activity.binding.lytContent.alpha == 1f) {
                    activity.binding.lytContent.alpha = 0f
                    activity.binding.lytStatus.alpha = 0f
                }
            }
        }

    }
}
