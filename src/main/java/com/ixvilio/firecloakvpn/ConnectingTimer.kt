/*
 * Runs a 10-second countdown whose only work is in onFinish, which treats the end of the countdown
 * as a failed connection attempt. The view model's serverList works as a queue: its head is tried,
 * dropped when it times out, and the next head is started through startVpnConnection. If the queue
 * is already empty, hosts are rebuilt from Global.serverHosts for the stored country and city,
 * shuffled and tried. If none match, the find-server dialog is dismissed and onResult gets null
 * with "NO_SERVER_AVAILABLE".
 */
package com.ixvilio.firecloakvpn

import android.os.CountDownTimer
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerInfo
import com.ixvilio.firecloakvpn.ui.dialogs.FindServerDialog
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Notification
import com.ixvilio.firecloakvpn.utils.Util
import java.util.Collections

/**
 * Gives the tunnel 10 seconds to connect.
 * If the tunnel times out, try the next server in the list. If none remain, re-select.
 */
internal class ConnectingTimer(private val activity: MainActivity) : CountDownTimer(10000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // No-op
    }
    override fun onFinish() {
        activity.appendLog(activity.getString(R.string.error_after))
        val vm = activity.viewModel
        // An empty list means there is no fallback left, so candidates are rebuilt from
        // Global.serverHosts for the current country and city.
        if (vm.serverList.size == 0) {
            // Server selector list is empty, re-select server here
            val findBestServer = activity.findBestServer
            val countryName: String = vm.countryName
            val cityName: String = vm.cityName
            // The new list is assigned before it is shuffled, so the shuffle reorders
            // vm.serverList itself. The head's hostname and id must not be null, or !! throws.
            val onFetched: (MutableList<Hostname>) -> Unit = { hostnames ->
                val vm = activity.viewModel
                vm.serverList.clear()
                vm.serverList = hostnames
                Collections.shuffle(hostnames)
                vm.hostname = vm.serverList[0].hostname!!
                vm.hostnameId = vm.serverList[0].id!!
                activity.startVpnConnection()
            }
            val servers =  Global.serverHosts
            val list = ArrayList<ServerInfo>()
            for (info in servers) {
                // The stored country name is mapped to a code so it can be compared with
                // info.country, and the city must match exactly.
                if (info.country == CountryCodes().getCodeForCountry(countryName) && (info.city == cityName))
                    list.add(info)
            }
            val destination: MutableCollection<Hostname> = ArrayList<Hostname>(list.size)
            for (item in list) {
                // Each match becomes a Hostname built from Util.buildCityIpCode of its city and
                // server, then the server, then 0.
                destination.add(
                    Hostname(
                        Util.buildCityIpCode(item.city, item.server), item.server,
                            0
                    )
                )
            }
            val candidates: MutableList<Hostname> = destination.toMutableList()
            if (candidates.size > 0) {
                onFetched(candidates)
            } else {
                val dialog: FindServerDialog? =
                    findBestServer?.dialog
                if (dialog != null) dialog.dialog.dismiss()
                findBestServer?.onResult?.invoke(null, "NO_SERVER_AVAILABLE")
            }
        } else {
            // Remove the server if it was not able to connect
            vm.serverList.removeAt(0)
            // An empty list after the removal means every queued host timed out, so the UI returns
            // to the inactive state and the VPN thread stops.
            if (vm.serverList.size != 0) {
                vm.hostname = vm.serverList[0].hostname!!
                vm.hostnameId = vm.serverList[0].id!!
                activity.startVpnConnection()
            } else {
                activity.setEyeAnimation(false)
                activity.binding.btnConnect.text = activity.getString(R.string.connect_caps)
                activity.binding.tvStatus.text = activity.getString(R.string.app_inactive)
                activity.animate.showNotification(
                    activity.getString(R.string.connection_failed), Notification.STATUS_DEFAULT, false)
                activity.stopVpnThread()
            }
        }
    }
}
