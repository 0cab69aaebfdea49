/*
 * Shows a searching dialog with a message, a progress indicator and a cancel button; back and
 * outside taps cannot close it. The cancel button's handler receives the optional callback and
 * this whole object.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.UpdateDialogClickListener

class FindServerDialog(private val context: Context) {

    /**
     * Created once per instance and reused, so each showSearching call resets the content view of
     * the same Dialog.
     */
    val dialog = Dialog(context)
    /**
     * Assigned in showSearching, so reading it before the first call throws.
     */
    lateinit var progressIndicator: LinearProgressIndicator

    fun showSearching(message: String, callback: (() -> Unit)?) {
        dialog.setContentView(R.layout.find_server_layout)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent).toDrawable())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        val textViewMessage = dialog.findViewById<TextView>(R.id.announcement_text)
        val cancelButton = dialog.findViewById<MaterialButton>(R.id.cancel_button)
        progressIndicator = dialog.findViewById(R.id.operationProgress)

        // The callback may be null and is passed to the handler as is.
        cancelButton.setOnClickListener(UpdateDialogClickListener(3, callback, this))
        textViewMessage.text = message

    }

}
