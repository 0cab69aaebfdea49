/*
 * Handles the rating prompt's buttons. Every click turns off the SHOW_RATE_EXP preference and
 * dismisses the dialog. Any action other than 0 then also opens the app's store listing.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ixvilio.firecloakvpn.utils.SharedPreference

// Action 0 only stops the rating prompt; any other action also opens the store listing.
class RatePromptClickListener(private val context: Context, private val ratingDialog: Dialog, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Both branches clear the flag before dismissing, so the prompt stays switched off
                // whichever button is pressed.
                SharedPreference.saveBoolean(context, "SHOW_RATE_EXP", false)
                ratingDialog.dismiss()
            }
            else -> {
                SharedPreference.saveBoolean(context, "SHOW_RATE_EXP", false)
                ratingDialog.dismiss()
                // The market: scheme is tried first. If no installed app can open it, the catch
                // opens the web listing, built from the same package name.
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.packageName)
                        )
                    )
                } catch (ignored: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                        )
                    )
                }
            }
        }
    }
}
