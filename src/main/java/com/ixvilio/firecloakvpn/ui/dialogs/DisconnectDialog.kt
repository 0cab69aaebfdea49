package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context

/**
 * Holds a dialog built from the context; the callback is kept but never invoked here.
 */
class DisconnectDialog(private val context: Context, private val callback: () -> Unit) {

    val dialog = Dialog(context)
}
