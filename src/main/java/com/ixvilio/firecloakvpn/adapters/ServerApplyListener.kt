/*
 * Dispatches three click behaviours by kind, casting five untyped constructor values to the types
 * each branch expects. Kind 0 expands or collapses a server row's hostname panel by measuring it
 * and animating its height, starts loading hostnames on expand and cancels Global.globalScope on
 * collapse. Kind 1 starts an UpgradeDialog's rewarded-ad flow: it locks the buttons, starts the
 * dialog's timer, then either shows a preloaded ad or requests one. Any other kind saves the
 * protocol, port and server selection from a settings dialog, updates Global.vpnPort and reloads
 * all preferences.
 */
package com.ixvilio.firecloakvpn.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.radiobutton.MaterialRadioButton
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog.AdmobTimer
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog.ShowRewardedAdCallback
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeRewardListener
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ServerApplyListener(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any,
    private val fifth: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (kind) {
            0 -> {
                val rotationDegree = first as Ref.FloatRef
                val holder = second as AdvanceServersAdapter.ViewHolder
                val isExpanded = third as Ref.BooleanRef
                val adapter = fourth as AdvanceServersAdapter
                val serverLocation = fifth as ServerLocation

                // Logic to toggle the arrow and the server connectivity bars
                rotationDegree.element = if (rotationDegree.element == 0.0f) -180f else 0f

                holder.arrowImage.animate()
                    .rotation(rotationDegree.element)
                    .setDuration(200)
                    .start()

                if (isExpanded.element) {
                    // The collapse starts from the panel's current measured height.
                    val finalHeight = holder.expandLayout.measuredHeight
                    val collapseAnim = AdvanceServersAdapter.CollapseAnimation(holder.expandLayout, finalHeight)
                    collapseAnim.duration = 200
                    holder.expandLayout.startAnimation(collapseAnim)
                    // Cancelling Global.globalScope affects every coroutine in that scope, not
                    // just this row's, and a cancelled scope launches no further coroutines.
                    Global.globalScope.cancel()
                    isExpanded.element = false
                } else {
                    val container = holder.expandLayout.parent as View
                    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY)
                    val wrapContentSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    // An exact parent width with an unspecified height yields the panel's full
                    // wrapped height as the expand target.
                    holder.expandLayout.measure(widthMeasureSpec, wrapContentSpec)
                    val finalHeight = holder.expandLayout.measuredHeight

                    // Setting one pixel before the panel becomes visible keeps it from appearing
                    // at full height before the first animation frame.
                    holder.expandLayout.layoutParams.height = 1
                    holder.expandLayout.visibility = View.VISIBLE
                    val expandAnim = AdvanceServersAdapter.ExpandAnimation(holder.expandLayout, finalHeight)
                    expandAnim.duration = 200
                    holder.expandLayout.startAnimation(expandAnim)

                    // Loading runs on the main dispatcher in a new scope that is not a child of
                    // Global.globalScope; loadHostnames gets the holder so it can fill this row.
                    CoroutineScope(Dispatchers.Main).launch {
                        adapter.loadHostnames(serverLocation, holder)
                    }

                    isExpanded.element = true
                }
            }
            1 -> {
                val upgradeButton = first as MaterialButton
                val watchAdButton = second as MaterialButton
                val indicator = third as CircularProgressIndicator
                val dialog = fourth as UpgradeDialog
                val onRewardEarned = fifth as () -> Unit

                // Disabling both buttons and clearing the label leaves the spinner as the only
                // sign of progress and stops a second tap from starting another ad flow.
                upgradeButton.isEnabled = false
                watchAdButton.isEnabled = false
                indicator.visibility = View.VISIBLE
                watchAdButton.text = ""
                // timerExpired is reset and a fresh AdmobTimer, which also gets onRewardEarned, is
                // started before any ad call, so every attempt has its own timer.
                dialog.timerExpired = false
                dialog.admobTimer = AdmobTimer(dialog, onRewardEarned)
                dialog.admobTimer!!.start()

                // A preloaded ad is shown at once with UpgradeRewardListener; otherwise an ad is
                // loaded and ShowRewardedAdCallback handles the result.
                if (dialog.rewardedAd != null) {
                    dialog.rewardedAd!!.show(
                        dialog.context as Activity, UpgradeRewardListener(
                            dialog, 0
                        )
                    )
                } else {
                    val adRequest = AdRequest.Builder().build()
                    // An adsLiveMode of exactly "1" picks the live unit id and any other value
                    // picks the test id; if the chosen id is null, no load is made and only the
                    // timer keeps running.
                    val adUnitId = if (Global.adsLiveMode == "1") {
                        Global.rewardedAdUnitId
                    } else {
                        Global.testRewardedAdUnitId
                    }
                    if (adUnitId != null) {
                        RewardedAd.load(
                            dialog.context!!,
                            adUnitId,
                            adRequest,
                            ShowRewardedAdCallback(dialog, onRewardEarned)
                        )
                    }
                }
            }
            else -> {
                val protocolSpinner = first as Spinner
                val context = second as Context
                val portSpinner = third as Spinner
                val serverSelection = fourth as RadioGroup
                val dialog = fifth as Dialog

                // Get the selected protocol
                val selectedProtocol =
                    if (protocolSpinner.selectedItem == context.getString(R.string.udp)) {
                        // Any spinner value other than the UDP label is stored as TCP.
                        context.getString(R.string.udp)
                    } else {
                        context.getString(R.string.tcp)
                    }

                // Get the selected port
                val selectedPort = portSpinner.selectedItem as String

                // Save protocol and port independently to SharedPreferences
                SharedPreference.saveString(context, "VPN_PROTOCOL", selectedProtocol.lowercase(Locale.ENGLISH))
                // The port is stored exactly as the spinner shows it, while the protocol above is
                // lowercased with a fixed English locale, so its stored form is the same whatever
                // the device locale.
                SharedPreference.saveString(context, "VPN_PORT", selectedPort)

                // Get selected server selection option
                val selectedId = serverSelection.checkedRadioButtonId
                // With no radio button checked, any earlier SERVER_SELECTION is kept.
                if (selectedId != View.NO_ID) {
                    // The checked id is looked up in the dialog, and the button's visible label is
                    // the value saved as the selection.
                    val radioButton = dialog.findViewById<MaterialRadioButton>(selectedId)
                    SharedPreference.saveString(
                        context, "SERVER_SELECTION", radioButton.text.toString()
                    )
                }

                // toInt throws NumberFormatException on a non-numeric port item; by then the
                // strings are already saved, so they stay saved.
                Global.vpnPort = selectedPort.toInt()
                // Preferences are reloaded after dismissal so that the shared instance picks up
                // the values written above.
                dialog.dismiss()

                // Load the preferences
                SharedPreference.getInstance().loadAllPrefs(context)
            }
        }

    }

}
