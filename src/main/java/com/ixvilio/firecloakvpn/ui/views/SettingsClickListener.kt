/*
 * Routes each click on the settings screen by the action number the listener was built with.
 * Action 0 closes the screen and 1 validates and saves the address typed into the input. Actions 2
 * to 4 build the theme, protocol and port picker dialogs, 5 and 6 open other screens, 7 opens
 * battery optimization settings, and any other number opens SubscriptionDialog. Each picker dialog
 * is rebuilt on every click: preferences are reloaded, the current value is pre-checked, and only
 * then is the change listener attached. Choices made in a dialog are handed to a
 * RadioCheckListener or RadioSelectionListener, together with a selection listener bound to the
 * activity.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.InetAddresses
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.ui.dialogs.DialogClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.DialogDismissListener
import com.ixvilio.firecloakvpn.ui.dialogs.RadioCheckListener
import com.ixvilio.firecloakvpn.ui.dialogs.RadioSelectionListener
import com.ixvilio.firecloakvpn.ui.dialogs.SubscriptionDialog
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference
import java.util.Locale

/**
 * The action number fixes the behaviour once at construction, and the activity is held to reach
 * its view binding, to start screens and to serve as the dialog context.
 */
class SettingsClickListener(private val activity: SettingsActivity, private val action : Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                val newUrl = activity.binding.ipUrlInput.text.toString()
                // An empty field is never validated or saved, so only non-empty text reaches the
                // checks below.
                if (newUrl.isNotEmpty()) {
                    val isValidUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        InetAddresses.isNumericAddress(newUrl) || android.util.Patterns.WEB_URL.matcher(newUrl).matches()
                    } else {
                        android.util.Patterns.IP_ADDRESS.matcher(newUrl)
                            .matches() || android.util.Patterns.WEB_URL.matcher(newUrl).matches()
                    }
                    // Invalid text stays in the field unsaved, so the user can correct it in
                    // place.
                    if (!isValidUrl) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.invalid_url),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The value is written under the IP_URL key only after it has passed
                        // validation.
                        SharedPreference.saveString(activity, "IP_URL", newUrl)
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.heartbeat_url_update_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        activity.binding.ipUrlInput.clearFocus()
                    }
                } else {
                    // Empty input restores the saved value
                    val ipurl = SharedPreference.getInstance().ipUrl
                    activity.binding.ipUrlInput.setText(ipurl)
                }
            }

            2 -> {
                val onThemeSelected = ThemeSelectionListener(activity)
                // The window is sized to fill the screen with a transparent background, so the
                // layout draws its own backdrop and the outer layout receives the taps that fall
                // outside the inner panel.
                val themeDialog = Dialog(activity).apply {
                    setContentView(R.layout.theme_dialogue)
                    window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )
                    window?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent))
                    )
                    setCanceledOnTouchOutside(true)

                    show()
                }

                val themeClose = themeDialog.findViewById<MaterialButton>(R.id.theme_close_btn)
                val dialogOutsideLayout =
                    themeDialog.findViewById<ConstraintLayout>(R.id.dialog_outside_networklayout)
                val dialogInnerLayout =
                    themeDialog.findViewById<LinearLayout>(R.id.dialog_networklayout)
                val themeSelectionGroup =
                    themeDialog.findViewById<RadioGroup>(R.id.theme_selection_group)
                val themeSystem = themeDialog.findViewById<MaterialRadioButton>(R.id.theme_system)
                val themeLight = themeDialog.findViewById<MaterialRadioButton>(R.id.theme_light)
                val themeDark = themeDialog.findViewById<MaterialRadioButton>(R.id.theme_dark)
                // Reloaded first: a theme chosen since the screen opened is only in the preferences.
                SharedPreference.getInstance().loadAllPrefs(activity)
                val mode = SharedPreference.getInstance().themeAppearance
                // The stored value is compared with the localized resource strings, and a value
                // matching none of the three leaves every button unchecked.
                when (mode) {
                    activity.getString(R.string.system_default) -> themeSystem.isChecked = true
                    activity.getString(R.string.light) -> themeLight.isChecked = true
                    activity.getString(R.string.dark) -> themeDark.isChecked = true
                }
                // The listener is attached after the pre-check, so setting isChecked above does
                // not fire it as if the user had picked a theme.
                themeSelectionGroup.setOnCheckedChangeListener(
                    RadioCheckListener(
                        activity,
                        onThemeSelected,
                        themeDialog,
                        1
                    )
                )
                // Because the inner panel has its own click listener, it consumes taps on itself,
                // and they never fall through to the outer layout's listener set below.
                dialogInnerLayout.setOnClickListener(DialogClickListener(9))
                dialogOutsideLayout.setOnClickListener(DialogDismissListener(themeDialog, 12))
                themeClose.setOnClickListener(DialogDismissListener(themeDialog, 13))
            }

            3 -> {
                val onProtocolSelected = ProtocolSelectionListener(activity)
                val protocolDialog = Dialog(activity).apply {
                    setContentView(R.layout.vpn_protocol_dialogue)
                    window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )
                    window?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent))
                    )
                    setCanceledOnTouchOutside(true)

                    show()
                }

                val protocolClose = protocolDialog.findViewById<MaterialButton>(R.id.theme_close_btn)
                val dialogOutsideLayout =
                    protocolDialog.findViewById<ConstraintLayout>(R.id.dialog_outside_networklayout)
                val dialogInnerLayout =
                    protocolDialog.findViewById<ConstraintLayout>(R.id.dialog_networklayout)
                val protocolSelectionGroup =
                    protocolDialog.findViewById<RadioGroup>(R.id.protocol_selection_group)
                val protocolUDP = protocolDialog.findViewById<MaterialRadioButton>(R.id.protocol_udp)
                val protocolTCP = protocolDialog.findViewById<MaterialRadioButton>(R.id.protocol_tcp)
                // The VPN preferences are reloaded, so the dialog shows the most recently saved
                // protocol rather than the one loaded when the screen opened.
                SharedPreference.getInstance()
                    .loadVpnPrefs(activity)
                // Uppercasing with Locale.ENGLISH keeps the comparison independent of the device
                // locale, and any value that differs from the udp string, including an empty one,
                // checks TCP.
                val preProtocol =
                    SharedPreference.getInstance().vpnProtocol.uppercase(Locale.ENGLISH)
                if (preProtocol == activity.getString(R.string.udp)) protocolUDP.isChecked =
                    true else protocolTCP.isChecked = true

                dialogInnerLayout.setOnClickListener(DialogClickListener(3))
                dialogOutsideLayout.setOnClickListener(DialogDismissListener(protocolDialog, 4))
                protocolClose.setOnClickListener(DialogDismissListener(protocolDialog, 5))
                // As in the theme dialog, the listener is attached only after the initial check,
                // so that check is not treated as a new selection.
                protocolSelectionGroup.setOnCheckedChangeListener(
                    RadioCheckListener(
                        activity,
                        onProtocolSelected,
                        protocolDialog,
                        0
                    )
                )
            }

            4 -> {
                val onPortSelected = PortSelectionListener(activity)
                val portDialog = Dialog(activity).apply {
                    setContentView(R.layout.vpn_port_dialogue)
                    window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )
                    window?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent))
                    )
                    setCanceledOnTouchOutside(true)

                    show()
                }

                val portClose = portDialog.findViewById<MaterialButton>(R.id.theme_close_btn)
                val dialogOutsideLayout =
                    portDialog.findViewById<ConstraintLayout>(R.id.dialog_outside_networklayout)
                val dialogInnerLayout =
                    portDialog.findViewById<ConstraintLayout>(R.id.dialog_networklayout)
                val portSelectionGroup =
                    portDialog.findViewById<RadioGroup>(R.id.port_selection_group)
                SharedPreference.getInstance()
                    .loadVpnPrefs(activity)
                // Global.vpnPorts may be null, in which case no port buttons are added and the
                // group stays empty.
                val ports = Global.vpnPorts
                // One radio button per available port
                ports?.forEach { port ->
                    val radioButton = MaterialRadioButton(activity, null).apply {
                        text = port as String
                        textSize = 16f
                        setTextColor(ContextCompat.getColor(activity, R.color.for_theme_blue))
                        layoutParams = RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    // Each button is added to the group before it can be checked, so the
                    // RadioGroup unchecks whichever sibling was checked before.
                    portSelectionGroup.addView(radioButton)
                    // The saved port is compared with each list entry by equality, and if it
                    // matches none, the group opens with no button checked.
                    val preport = SharedPreference.getInstance().vpnPortSetting
                    if (preport == port) radioButton.isChecked = true
                }
                dialogInnerLayout.setOnClickListener(DialogClickListener(6))
                dialogOutsideLayout.setOnClickListener(DialogDismissListener(portDialog, 6))
                portClose.setOnClickListener(DialogDismissListener(portDialog, 7))
                // The listener is attached after the loop, so checking the saved port while
                // building the buttons does not fire it.
                portSelectionGroup.setOnCheckedChangeListener(
                    RadioSelectionListener(
                        portSelectionGroup, portDialog, activity, onPortSelected
                    )
                )
            }

            // Actions 5 and 6 only launch another screen without finishing this one, so back
            // returns to settings.
            5 -> activity.startActivity(
                Intent(
                    activity,
                    KillSwitchActivity::class.java
                )
            )

            6 -> activity.startActivity(Intent(activity, AboutUsActivity::class.java))
            7 -> {
                // Battery optimization settings, falling back to the general settings screen
                val intent: Intent
                // The exact, case-sensitive manufacturer string selects an explicit component for
                // that vendor's battery screen, whose package is chosen by API level: one above N
                // (API 24), another for N and below.
                if (Build.MANUFACTURER == "samsung") {
                    intent = Intent()
                    intent.component = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        ComponentName(
                            "com.samsung.android.lool",
                            "com.samsung.android.sm.ui.battery.BatteryActivity"
                        )
                    } else {
                        ComponentName(
                            "com.samsung.android.sm",
                            "com.samsung.android.sm.ui.battery.BatteryActivity"
                        )
                    }
                    // If that explicit component does not exist on the device, the general
                    // settings screen opens instead.
                    try {
                        activity.startActivity(intent)
                    } catch (anf: ActivityNotFoundException) {
                        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    }
                } else {
                    // Other devices get the platform screen listing apps and their battery
                    // optimization state, with the same fallback to general settings.
                    val settingsIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    try {
                        activity.startActivity(settingsIntent)
                    } catch (anf: ActivityNotFoundException) {
                        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    }
                }
            }

            else -> activity.startActivity(Intent(activity, SubscriptionDialog::class.java))
        }
    }
}
