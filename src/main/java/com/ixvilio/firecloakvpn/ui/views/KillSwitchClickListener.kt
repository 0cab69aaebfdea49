/*
 * Handles kill-switch screen clicks: action 0 opens the system VPN settings through the
 * android.net.vpn.SETTINGS intent, and any other action closes the activity.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.ixvilio.firecloakvpn.R

class KillSwitchClickListener(
    private val activity: KillSwitchActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    activity.startActivity(Intent("android.net.vpn.SETTINGS"))
                } catch (ex: ActivityNotFoundException) {
                    // When no activity answers that intent, the user gets a long toast and is sent
                    // to the general settings screen instead.
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.unable_to_find_vpn_settings),
                        Toast.LENGTH_LONG
                    ).show()
                    activity.startActivity(
                        Intent(Settings.ACTION_SETTINGS)
                    )
                }
            }
            else -> {
                activity.finish()
            }
        }
    }
}
