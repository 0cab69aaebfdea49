/*
 * Handles the split tunneling screen's buttons: action 0 closes the activity, and any other number
 * shows a HelpDialog with the split tunneling title and help text.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.ui.dialogs.HelpDialog

class SplitTunnelingClickListener(private val activity: SplitTunnelingActivity, private val action : Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            else -> {
                HelpDialog(activity).showHelp(activity.getString(R.string.split_tunneling), activity.getString(R.string.split_tunneling_help))
            }
        }
    }
}
