/*
 * Click listener for the disconnect dialog's buttons: every page dismisses the dialog, and page 1
 * then also runs the dialog's callback.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.view.View

class DialogButtonListener(private val dialog: DisconnectDialog, private val page: Int):
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (page) {
            0 -> dialog.dialog.dismiss()

            1 -> {
                dialog.dialog.dismiss()
                dialog.callback()
            }

            else -> dialog.dialog.dismiss()
        }
    }
}
