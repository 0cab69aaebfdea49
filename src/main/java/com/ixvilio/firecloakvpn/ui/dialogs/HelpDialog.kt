/*
 * Shows a full-screen help dialog with a title and message from the caller. The OK button, the
 * dismiss area or back can close it, but an outside tap cannot. Each call builds a new Dialog and
 * also writes a fixed preference value.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import com.google.android.material.button.MaterialButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.utils.SharedPreference

class HelpDialog(private val context: Context) {

    fun showHelp(title: String, message: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.help_layout)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent).toDrawable())
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Runs on every display, storing the string 34 under FIND_VERSION_NUMBER and overwriting
        // any earlier value.
        SharedPreference.saveString(context, "FIND_VERSION_NUMBER", "34")

        val okButton = dialog.findViewById<MaterialButton>(R.id.help_ok_button)
        val messageText = dialog.findViewById<TextView>(R.id.text_message)
        // The title goes into the view with id announcement_text, while the message goes into
        // text_message.
        val textViewTitle = dialog.findViewById<TextView>(R.id.announcement_text)
        val layoutDismiss = dialog.findViewById<ConstraintLayout>(R.id.dismiss)
        val layout = dialog.findViewById<ConstraintLayout>(R.id.layout_dialog)

        // The empty listener consumes taps on the panel so they do not pass through to the views
        // beneath it.
        layout.setOnClickListener {
            //Block click
        }

        layoutDismiss.setOnClickListener {
            dialog.dismiss()
        }

        textViewTitle.text = title

        messageText.text = message

        okButton.setOnClickListener {
            dialog.dismiss()
        }
    }
}
