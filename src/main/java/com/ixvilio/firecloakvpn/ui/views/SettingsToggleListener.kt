/*
 * Writes each settings switch straight to SharedPreference under a key chosen by the option number
 * 0 to 4, and any other number writes CONNECTION_REPORT. The listener also runs when setChecked
 * changes the state in code, so restoring a switch saves it again.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.widget.CompoundButton
import com.ixvilio.firecloakvpn.utils.SharedPreference

class SettingsToggleListener(private val activity: SettingsActivity, private val option : Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (option) {
            0 -> SharedPreference.saveBoolean(activity, "ANALYTICS", isChecked)
            // Options 1 and 4 also enable or disable dependent controls on the activity to match
            // the new state.
            1 -> {
                SharedPreference.saveBoolean(activity, "PING_TEST", isChecked)
                activity.setServerControlsEnabled(isChecked)
            }

            2 -> SharedPreference.saveBoolean(activity, "AUTO_CONNECT", isChecked)
            3 -> SharedPreference.saveBoolean(activity, "ALLOW_BYPASS", isChecked)
            4 -> {
                SharedPreference.saveBoolean(activity, "NETWORK_CHECK", isChecked)
                activity.setAdvancedControlsEnabled(isChecked)
            }

            else -> SharedPreference.saveBoolean(activity, "CONNECTION_REPORT", isChecked)
        }
    }
}
