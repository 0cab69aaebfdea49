/*
 * Dismisses the dialog held by UpgradeDialog. Every action value leads to the same dismissal.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.view.View

class UpgradeCloseClickListener(private val upgradeDialog: UpgradeDialog, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> upgradeDialog.upgradeDialog.dismiss()
            else -> upgradeDialog.upgradeDialog.dismiss()
        }
    }
}
