/*
 * Port picker listener: it reads the checked button's label as the port and saves it under
 * VPN_PORT. It then sets Global.vpnPort to that number, reports the text through updatePort and
 * closes the dialog. The text is saved before it is parsed.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.view.View
import android.widget.RadioGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import com.ixvilio.firecloakvpn.ui.views.SettingsActivity
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference

class RadioSelectionListener(private val portGroup: RadioGroup, private val portDialog: Dialog, private val context: SettingsActivity, private val updatePort: (String) -> Unit): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The selection is read from portGroup, not from the group argument. The button's visible
        // text is the port, so a button labelled "443" gives "443" and then 443.
        val radioId = portGroup.checkedRadioButtonId
        var port = ""

        // With no button checked, port stays empty.
        if (radioId != View.NO_ID) {
            val child: MaterialRadioButton = portDialog.findViewById(radioId)
            port = child.text.toString()
        }

        SharedPreference.saveString(context, "VPN_PORT", port)

        Global.vpnPort = port.toInt()

        updatePort(port)

        portDialog.dismiss()
    }

}
