/*
 * On dismissal, cancels and clears UpgradeDialog's admobTimer if one is set, then marks the dialog
 * closed.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.content.DialogInterface

class UpgradeDismissListener(private val upgradeDialog: UpgradeDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        if (upgradeDialog.admobTimer != null) {
            upgradeDialog.admobTimer!!.cancel()
            // Setting the field to null means a later dismissal skips the cancel.
            upgradeDialog.admobTimer = null
        }
        upgradeDialog.closed = true
    }
}
