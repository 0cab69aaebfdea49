/*
 * Handles the servers screen's buttons: action 0 closes the activity, and any other action opens a
 * dialog for connection settings. The dialog's protocol spinner, port spinner and server-selection
 * radio buttons are prefilled from the reloaded preferences and Global.vpnPorts, then its layouts
 * and buttons get listeners. Apply hands the widgets, the activity and the dialog to
 * ServerApplyListener, while Cancel and taps on the outer layout both go to DialogDismissListener.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.ServerApplyListener
import com.ixvilio.firecloakvpn.ui.dialogs.DialogClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.DialogDismissListener
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference
import java.util.Locale

class ServersClickListener(
    private val activity: ServersActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.dailog_server)
                // The dialog window is sized to match its parent in both directions and given a
                // transparent background, so the dialog's own layout fills the screen.
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // Make dialog transparent
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            activity,
                            android.R.color.transparent
                        )
                    )
                )

                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // The views are looked up in the content set by setContentView; each result is
                // used below without a null check, so the layout must contain every one of these
                // ids.
                val buttonApply = dialog.findViewById<MaterialButton>(R.id.buttonApply)
                val buttonCancel = dialog.findViewById<MaterialButton>(R.id.buttonCancel)
                val mainLayout = dialog.findViewById<ConstraintLayout>(R.id.mainLayout)
                val contentLayout = dialog.findViewById<LinearLayout>(R.id.linearLayout)
                val spinnerMode = dialog.findViewById<Spinner>(R.id.protocolSpinner)
                val spinnerPort = dialog.findViewById<Spinner>(R.id.portSpinner)
                val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
                val radioBestServer = dialog.findViewById<MaterialRadioButton>(R.id.radioAllServers)
                val radioRandomServer =
                    dialog.findViewById<MaterialRadioButton>(R.id.radioFreeServers)
                val radioFirstAvailable =
                    dialog.findViewById<MaterialRadioButton>(R.id.radioPremiumServers)

                // Set up the protocol spinner
                SharedPreference.getInstance().loadAllPrefs(activity)
                // Preferences are reloaded just above so vpnProtocol, serverSelection and
                // vpnPortSetting reflect what is stored; the list order fixes the spinner
                // positions, UDP at 0 and TCP at 1.
                val spinnerItems =
                    listOf(
                        activity.getString(R.string.udp),
                        activity.getString(R.string.tcp)
                    )
                val adapter =
                    ArrayAdapter(
                        activity,
                        R.layout.spinner_list,
                        spinnerItems
                    )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinnerMode.setAdapter(adapter)

                // Set up the default selected values for protocol and server selection
                val selected = SharedPreference.getInstance().vpnProtocol
                // The saved protocol is upper-cased with the English locale before matching, so a
                // value that upper-cases to the udp string selects position 0; anything else,
                // including an unrecognised value, selects position 1.
                if (selected.uppercase(Locale.ENGLISH) == activity.getString(R.string.udp)) {
                    spinnerMode.setSelection(0)
                } else {
                    spinnerMode.setSelection(1)
                }
                val serverSelection = SharedPreference.getInstance().serverSelection
                // The saved selection is compared against the three string resources; if it
                // matches none of them, no radio button is checked here.
                when (serverSelection) {
                    activity.getString(R.string.best_server) -> {
                        radioBestServer.setChecked(true)
                    }

                    activity.getString(R.string.random_ip) -> {
                        radioRandomServer.setChecked(true)
                    }

                    activity.getString(R.string.first) -> {
                        radioFirstAvailable.setChecked(true)
                    }
                }

                // Set up the default selected value for port spinner
                if (Global.vpnPorts != null) {
                    // The port spinner gets entries only when Global.vpnPorts is non-null;
                    // otherwise no adapter is set on it here.
                    val adapter =
                        ArrayAdapter(
                            activity,
                            R.layout.spinner_list,
                            Global.vpnPorts!!
                        )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spinnerPort.setAdapter(adapter)
                    // With ports 443 and 1194 and a saved 1194, indexOf gives 1 and that position
                    // is selected; a saved port absent from the list yields -1, which is passed to
                    // setSelection as is.
                    spinnerPort.setSelection(
                        Global.vpnPorts!!.indexOf(
                            SharedPreference.getInstance().vpnPortSetting
                        )
                    )
                }

                contentLayout.setOnClickListener(
                    DialogClickListener(
                        12
                    )
                )
                mainLayout.setOnClickListener(
                    DialogDismissListener(
                        dialog,
                        16
                    )
                )
                buttonCancel.setOnClickListener(
                    DialogDismissListener(
                        dialog,
                        17
                    )
                )
                // ServerApplyListener receives the live widgets rather than their values, so it
                // sees the protocol, port and radio choice as they stand when Apply is pressed.
                buttonApply.setOnClickListener(
                    ServerApplyListener(
                        spinnerMode,
                        activity,
                        spinnerPort,
                        radioGroup,
                        dialog,
                        2
                    )
                )
            }
        }
    }
}
