/*
 * Handles radio selections in two settings dialogs and picks which one from page. Page 0 is the
 * protocol choice: it stores the protocol name under VPN_PROTOCOL, reports the display text
 * through the callback, and closes the dialog. Any other page is the theme choice: it stores a
 * theme string under THEME_APPEARANCE, passes that same string to the callback, and closes the
 * dialog. If a checked id matches none of the listed buttons, nothing is saved and the dialog
 * stays open.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.widget.RadioGroup
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.ui.views.SettingsActivity
import com.ixvilio.firecloakvpn.utils.SharedPreference
import java.util.Locale

class RadioCheckListener(private val context: SettingsActivity, private val callback: (String) -> Unit, private val dialog: Dialog, private val page: Int): RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (page) {
            0 -> {
                when (checkedId) {
                    R.id.protocol_udp -> {
                        // The stored value is lowercased with Locale.ENGLISH so the result does
                        // not change with the device locale, for example the dotless i in Turkish;
                        // the callback gets the resource text unchanged.
                        val protocol = context
                            .getString(R.string.udp)
                            .lowercase(Locale.ENGLISH)

                        SharedPreference.saveString(context, "VPN_PROTOCOL", protocol)
                        callback(context.getString(R.string.udp))
                        dialog.dismiss()
                    }

                    R.id.protocol_tcp -> {
                        val protocol = context
                            .getString(R.string.tcp)
                            .lowercase(Locale.ENGLISH)

                        SharedPreference.saveString(context, "VPN_PROTOCOL", protocol)
                        callback(context.getString(R.string.tcp))
                        dialog.dismiss()
                    }
                }
            }

            else -> {
                // Theme strings come from raw numeric resource ids. Here the saved value and the
                // callback value are the same string, unlike the protocol branch.
                when (checkedId) {
                    R.id.theme_light -> {
                        val theme = context.getString(2131952627)

                        SharedPreference.saveString(context, "THEME_APPEARANCE", theme)
                        callback(theme)
                        dialog.dismiss()
                    }
                    R.id.theme_dark -> {
                        val theme = context.getString(2131951894)

                        SharedPreference.saveString(context, "THEME_APPEARANCE", theme)
                        callback(theme)
                        dialog.dismiss()
                    }
                    R.id.theme_system -> {
                        val theme = context.getString(2131952105)

                        SharedPreference.saveString(context, "THEME_APPEARANCE", theme)
                        callback(theme)
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
