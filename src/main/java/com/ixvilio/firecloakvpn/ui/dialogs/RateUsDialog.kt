/*
 * Shows a rate-us prompt from a singleton with no state and records in preferences that it has
 * been shown. The SHOW_RATE_US flag is set to false on display, before any button is pressed, so
 * closing the dialog without rating still leaves the flag cleared. The sure button is handled by
 * RatePromptClickListener with the context, the dialog and the value 1.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import com.google.android.material.button.MaterialButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.utils.SharedPreference

object RateUsDialog {

    fun showRateUs(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.rateus_dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent).toDrawable())
        // Outside taps, back and the dismiss area all close it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val sureButton = dialog.findViewById<MaterialButton>(R.id.sure_button)
        val layoutDismiss = dialog.findViewById<ConstraintLayout>(R.id.dismiss)
        val layout = dialog.findViewById<ConstraintLayout>(R.id.layout_dialog)

        layout.setOnClickListener {
            //Block click
        }
        layoutDismiss.setOnClickListener {
            dialog.dismiss()
        }

        SharedPreference.saveBoolean(context, "SHOW_RATE_US", false)


        sureButton.setOnClickListener(
            RatePromptClickListener(
                context, dialog, 1
            )
        )
    }

}
