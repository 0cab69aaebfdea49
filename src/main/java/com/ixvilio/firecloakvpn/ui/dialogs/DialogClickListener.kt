package com.ixvilio.firecloakvpn.ui.dialogs

import android.view.View

/**
 * Set on a dialog's content so a tap there is consumed and never reaches the backdrop behind it,
 * which dismisses the dialog. The action only tells the callers apart.
 */
class DialogClickListener(private val action: Int) : View.OnClickListener {
    /**
     * Left empty on purpose: having a click listener is what makes the view consume the tap.
     */
    override fun onClick(v: View?) {
        // Block click
    }
}
