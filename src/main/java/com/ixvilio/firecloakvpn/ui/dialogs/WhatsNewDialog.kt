/*
 * Shows a full-screen "what's new" dialog that renders the given HTML content under a fixed
 * version label. When it opens, it saves a fixed value under FIND_VERSION_NUMBER. Both the outside
 * area and the dismiss button close it through DialogDismissListener.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.utils.SharedPreference

class WhatsNewDialog(val context: Context) {
    fun showContent(content: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_whats_new)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
        // Touch-outside cancelling is off; outsideLayout's own listener closes the dialog instead.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // Saved as soon as the dialog is shown, so the value is stored even if the user never taps
        // the dismiss button.
        SharedPreference.saveString(context, "FIND_VERSION_NUMBER", "34")

        val btnDismiss: MaterialButton = dialog.findViewById(R.id.cancel_btn)
        val versionCode: TextView = dialog.findViewById(R.id.version_code)
        val message: TextView = dialog.findViewById(R.id.message)

        val outsideLayout: ConstraintLayout = dialog.findViewById(R.id.outside_layout)
        val contentLayout: ConstraintLayout = dialog.findViewById(R.id.content_layout)

        contentLayout.setOnClickListener(DialogClickListener(13))
        outsideLayout.setOnClickListener(DialogDismissListener(dialog, 18))
        // The literal "1.3.1" is formatted into the version string resource as its argument.
        versionCode.text = context.getString(R.string.version, "1.3.1")
        // Markup in content is rendered as styled text, not shown as raw tags; compact mode
        // separates block elements with single line breaks.
        message.text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)

        btnDismiss.setOnClickListener(DialogDismissListener(dialog, 19))
    }
}
