/*
 * Click listener that only dismisses the given dialog, with the page number choosing between
 * branches that all do the same thing.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog, private val page: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        // Every value, including 19 and negatives, ends in one dismiss call; WhatsNewDialog passes
        // 18 for its outside area and 19 for its button, and 19 falls through to else.
        when (page) {
            0, 1 -> {
                dialog.dismiss()
            }

            2, 3 -> {
                dialog.dismiss()
            }

            4, 5 -> {
                dialog.dismiss()
            }

            6, 7 -> {
                dialog.dismiss()
            }

            8, 9 -> {
                dialog.dismiss()
            }

            10, 11 -> {
                dialog.dismiss()
            }

            12, 13 -> {
                dialog.dismiss()
            }

            14, 15 -> {
                dialog.dismiss()
            }

            16, 17 -> {
                dialog.dismiss()
            }

            18 -> {
                dialog.dismiss()
            }

            else -> dialog.dismiss()
        }
    }
}
