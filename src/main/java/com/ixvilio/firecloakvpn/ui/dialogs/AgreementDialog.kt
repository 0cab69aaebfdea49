/*
 * Shows a full-screen agreement dialog that neither back nor an outside tap can close. It turns
 * the phrases Terms of Service and Privacy Policy in its text into accent-colored links that open
 * their activities. show stores the context, displays the dialog, links each phrase through
 * setClickableSpan and then attaches the continue handler. The link callbacks read the stored
 * context only when tapped.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import com.ixvilio.firecloakvpn.adapters.PackageAgreementClickListener
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import com.google.android.material.button.MaterialButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.ui.views.PrivacyPolicyActivity
import com.ixvilio.firecloakvpn.ui.views.TermsOfServiceActivity
import com.ixvilio.firecloakvpn.utils.SharedPreference

class AgreementDialog {

    /**
     * Assigned in show, so reading it before then throws. Calling show again on the same instance
     * points the existing link callbacks at the new context.
     */
    private lateinit var mContext: Context
    private fun getContext(): Context {
        return mContext
    }

    class ClickHandler(val context: Context, val callback: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            callback.invoke()
        }

        /**
         * Gives the span the accent color and no underline; the context is used only to resolve
         * that color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.colorAccent)
            ds.isUnderlineText = false
        }
    }

    /**
     * Rebuilds the text from the view's current text on each call, so later calls build on what
     * earlier calls set. textPart must occur exactly as written, and only its first occurrence
     * gets the span: a 16-character phrase at index 10 covers 10 to 26, with the end excluded.
     * LinkMovementMethod is what routes taps to the span.
     */
    private fun setClickableSpan(textV: TextView, textPart: String, callback: () -> Unit) {
        val tv = textV
        val str = tv.text
        val ss = SpannableString(str)
        val span = ClickHandler(getContext(), callback)
        val i1 = str.indexOf(textPart)
        val i2 = i1 + textPart.length
        ss.setSpan(span, i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.linksClickable = true
        tv.isClickable = true
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = ss
    }

    fun show(context: Context, callback: () -> Unit) {

        this.mContext = context
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.agreement)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ContextCompat.getColor(context, android.R.color.transparent).toDrawable())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        val continueButton = dialog.findViewById<MaterialButton>(R.id.btnContinue)
        val textV = dialog.findViewById<TextView>(R.id.agreement_text)

        setClickableSpan(textV,"Terms of Service"){
            val intent = Intent(getContext(), TermsOfServiceActivity::class.java)
            getContext().startActivity(intent)
        }

        setClickableSpan(textV,"Privacy Policy"){
            val intent = Intent(getContext(), PrivacyPolicyActivity::class.java)
            getContext().startActivity(intent)
        }


        // Accepting stores FIRST_OPEN as false before the callback runs, so the agreement is not
        // shown again.
        continueButton.setOnClickListener(PackageAgreementClickListener(1, context, callback, dialog))
    }
}
