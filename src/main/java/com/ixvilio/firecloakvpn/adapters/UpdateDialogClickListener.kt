/*
 * Routes clicks from several adapters and dialogs by kind, casting its two untyped values per
 * branch. Kind 0 opens UpgradeDialog for a premium server when Global.isFlagEnabled is false and
 * otherwise selects the server. Kind 1 builds ServerData from a hostname only when that flag is
 * set and otherwise opens UpgradeDialog. Kind 2 forwards a plan's product id, and kinds 3 and 4
 * run a callback and then dismiss a dialog. Kind 5 opens the app's store page, and any other kind
 * closes the upgrade dialog and starts SubscriptionDialog.
 */
package com.ixvilio.firecloakvpn.adapters

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.models.SubscriptionPlans
import com.ixvilio.firecloakvpn.ui.dialogs.FindServerDialog
import com.ixvilio.firecloakvpn.ui.dialogs.SubscriptionDialog
import com.ixvilio.firecloakvpn.ui.dialogs.UpdateDialog
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference
import ph.gemeaux.materialloadingindicator.MaterialCircularIndicator

class UpdateDialogClickListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val serverLocation = first as ServerLocation
                val adapter = second as BasicServersAdapter

                val freeServersFlag = Global.isFlagEnabled
                val context = adapter.activity

                // isPremium is compared to the string "1", so any other value, null included,
                // counts as free; for example, with the flag false and isPremium "1",
                // UpgradeDialog opens with a callback bound to this adapter and server.
                if (!freeServersFlag && serverLocation.isPremium == "1") {
                    UpgradeDialog().show(context, ServerSelectionCallback(adapter, serverLocation))
                } else {
                    // Show indicator if the server selection is Random Server, which has no dialog of its own
                    if (SharedPreference.getInstance().serverSelection == context.getString(R.string.random_ip)) {
                        // The indicator is stored on the adapter rather than in a local, so the
                        // adapter holds the reference to it.
                        adapter.loadingIndicator = MaterialCircularIndicator(context)
                        adapter.loadingIndicator!!.show()
                    }

                    // Update UI
                    val country = serverLocation.country!!
                    // country and city are both asserted non-null, so a missing value throws
                    // before selectServer is reached, after any indicator has already been shown.
                    val city = serverLocation.city!!
                    adapter.selectServer(country, city)
                }
            }
            1 -> {
                val adapter = first as HostnamesAdapter
                val hostname = second as Hostname

                val freeServersFlag = Global.isFlagEnabled

                // Unlike kind 0, this checks only the flag: with it off, every hostname goes to
                // UpgradeDialog whatever its server's isPremium value.
                if (freeServersFlag) {
                    val server = adapter.serverLocation
                    // Every field is asserted non-null, so a server or hostname missing any of
                    // them throws instead of producing ServerData.
                    val serverData = ServerData(
                        server.country!!, server.city!!, hostname.hostname!!, hostname.id!!, server.isPremium!!
                    )

                    // Update UI
                    adapter.onItemClick.onServerClick(serverData)
                } else {
                    UpgradeDialog().show(
                        adapter.context, HostnamesAdapter.HostnameClick(adapter, hostname)
                    )
                }
            }
            2 -> {
                val adapter = first as SubscriptionPlanAdapter
                val plan = second as SubscriptionPlans

                adapter.listener.onSubscriptionClick(plan.productId!!)
            }
            3 -> {
                val callback = first as () -> Unit
                val dialog = second as FindServerDialog

                // The callback runs while the wrapped dialog is still showing, and the dialog is
                // dismissed afterwards.
                callback.invoke()
                dialog.dialog.dismiss()
            }
            4 -> {
                val callback = first as () -> Unit
                val dialog = second as Dialog

                callback.invoke()
                dialog.dismiss()
            }
            5 -> {
                val dialog = first as Dialog
                val updateDialog = second as UpdateDialog

                val context = updateDialog.context
                dialog.dismiss()

                // If no app handles the market scheme, ActivityNotFoundException sends the user to
                // the same package page through the https store URL instead.
                try {
                    val marketUri =
                        Uri.parse("market://details?id=${context.packageName}")
                    context.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
                } catch (e: ActivityNotFoundException) {
                    val webUri =
                        Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                    context.startActivity(Intent(Intent.ACTION_VIEW, webUri))
                }
            }
            else -> {
                val upgradeDialog = first as UpgradeDialog
                val context = second as Context

                // The upgrade dialog closes first, then SubscriptionDialog is started by class as
                // an activity.
                upgradeDialog.upgradeDialog.dismiss()
                context.startActivity(
                    Intent(
                        context, SubscriptionDialog::class.java
                    )
                )
            }
        }

    }

}
