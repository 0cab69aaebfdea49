package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context

/**
 * Holds a dialog built from the context; DialogButtonListener runs the callback on confirmation.
 */
class DisconnectDialog(val context: Context, val callback: () -> Unit) {

    val dialog = Dialog(context)
}
