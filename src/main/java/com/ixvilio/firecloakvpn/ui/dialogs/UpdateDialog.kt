/*
 * Shows a full-screen message dialog for MainActivity, reusing the how_to_use_dialog_view layout.
 * showUpdateDialog builds and shows the dialog and fills in an optional message. The ok button and
 * the backdrop dismiss it, while the update button is handed to UpdateDialogClickListener together
 * with the dialog and this object.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ixvilio.firecloakvpn.MainActivity
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.UpdateDialogClickListener

class UpdateDialog(context: MainActivity) {
    val context: Context = context

    fun showUpdateDialog(msg: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.how_to_use_dialog_view)
        // The window is stretched to the full screen with a transparent background, so the
        // layout's own backdrop covers the screen and receives the taps around the content.
        if (dialog.window != null) {
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        if (dialog.window != null) {
            dialog.window!!
                .setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
                )
        }
        // Outside-touch cancelling is off, so closing on a backdrop tap is left to
        // backdropLayout's listener below.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val updateButton = dialog.findViewById<MaterialButton>(R.id.use_current_ip)
        val okButton = dialog.findViewById<MaterialButton>(R.id.ok_got_it)
        val messageText = dialog.findViewById<AppCompatTextView>(R.id.whats_via_direct)
        val backdropLayout = dialog.findViewById<ConstraintLayout>(R.id.main_layout)
        val container = dialog.findViewById<ConstraintLayout>(R.id.container)

        // An empty message keeps the layout's default text.
        if (msg.isNotEmpty()) {
            messageText.text = msg
        }

        // taps inside the container do nothing
        container.setOnClickListener {
        }

        backdropLayout.setOnClickListener {
            dialog.dismiss()
        }

        okButton.setOnClickListener {
            dialog.dismiss()
        }

        // The listener receives 5, the dialog and this UpdateDialog, and it handles the update
        // tap.
        updateButton.setOnClickListener(
            UpdateDialogClickListener(
                5,
                dialog,
                this
            )
        )
    }
}
