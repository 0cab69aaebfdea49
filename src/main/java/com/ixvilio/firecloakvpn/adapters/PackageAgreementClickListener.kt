/*
 * Handles two unrelated clicks chosen by kind, casting the three constructor values to
 * kind-specific types at click time. Kind 0 passes a package's name and its toggle switch state to
 * the adapter's listener. Any other kind records that the first-open agreement was accepted, runs
 * the accept callback and closes the dialog.
 */
package com.ixvilio.firecloakvpn.adapters

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ixvilio.firecloakvpn.utils.SharedPreference

class PackageAgreementClickListener(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (kind) {
            0 -> {
                val adapter = first as PackageAdapter
                val packageName = second as String
                val holder = third as PackageAdapter.ViewHolder

                // Callback to handle the toggle switch click event
                val isChecked = holder.toggleSwitch.isChecked
                adapter.onPackageClickListener.onPackageToggled(packageName, isChecked)
            }
            else -> {
                val context = first as Context
                val onAccept = second as () -> Unit
                val dialog = third as Dialog

                // Save the shared preference value
                SharedPreference.saveBoolean(context,
                    "FIRST_OPEN", false)
                onAccept()
                // Dismiss the dialog
                dialog.dismiss()
            }
        }

    }

}
