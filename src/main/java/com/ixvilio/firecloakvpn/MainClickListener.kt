/*
 * Routes taps on the main screen by an action code given at construction, so one class serves
 * several views. Codes 0 and 1 both open the switch dialog, 2 opens the server list and 3 opens
 * the drawer. Any other code clears a fully visible notification and chat bubble.
 */
package com.ixvilio.firecloakvpn

import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import com.ixvilio.firecloakvpn.ui.views.ServersActivity
import com.ixvilio.firecloakvpn.utils.Global

class MainClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {


    override fun onClick(v: View) {

        when (action) {

            0 -> { activity.buttonSwitchDialog() }
            1 -> { activity.buttonSwitchDialog() }

            2 -> {
                // The server list opens only once servers are loaded and the loading overlay is
                // hidden; otherwise the tap does nothing.
                if (Global.serverList.isNotEmpty() &&
                    activity.binding.lytLoading.visibility != View.VISIBLE) {
                    // Disabling the row stops a quick second tap from launching the list twice
                    // before the timer below turns it back on.
                    activity.binding.lytServerSelect.isEnabled = false
                    val intent = Intent(activity, ServersActivity::class.java)
                    activity.serverListLauncher.launch(intent)
                    // RE-ENABLING THE BUTTON WHEN THE CLICK TIMER FINISHES
                    object : CountDownTimer(500, 1) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() { activity.binding.lytServerSelect.isEnabled = true }
                    }.start()
                }
            }

            3 -> { activity.binding.drawerLayout.openDrawer(Gravity.START) }
            else -> {
                // The notification is hidden only when fully shown, when its alpha is exactly 1.
                if (activity.binding.notificationLayout.alpha == 1f) activity.animate.hideNotification()
                if (activity.binding.cvChatBubble.alpha == 1f) {
                    activity.binding.cvChatBubble.alpha = 0f
                    activity.binding.ivChatBubbleTriangle.alpha = 0f
                }
            }
        }

    }
}
