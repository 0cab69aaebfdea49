/*
 * Shows a full-screen announcement with the given message, which the OK button, the dismiss area,
 * back or an outside tap can close. Each call builds a new Dialog from the context passed at
 * construction.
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

class AnnouncementDialog(private val context: Context) {

    fun showAnnouncement(message: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_announcement)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent).toDrawable())
        // Unlike the agreement dialog, this one can be cancelled by tapping outside it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val okButton = dialog.findViewById<MaterialButton>(R.id.ok_button)
        val announcementTextView = dialog.findViewById<TextView>(R.id.announcement_text)
        val layoutDismiss = dialog.findViewById<ConstraintLayout>(R.id.dismiss)
        val layout = dialog.findViewById<ConstraintLayout>(R.id.layout_dialog)

        // The empty listener makes the panel consume its own taps rather than pass them to the
        // views beneath it.
        layout.setOnClickListener {
            //Block click
        }

        layoutDismiss.setOnClickListener {
            dialog.dismiss()
        }
        announcementTextView.text = message

        okButton.setOnClickListener {
            dialog.dismiss()
        }
    }
}
