package com.ixvilio.firecloakvpn.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.ixvilio.firecloakvpn.models.AppInfo

/**
 * The installed apps, the ones currently listed, and the package names kept out of the tunnel.
 */
class SplitTunnelingViewModel : ViewModel() {
    val allApps = ArrayList<AppInfo>()
    val excludedApps = HashSet<String?>()
    var shownApps: List<AppInfo> = ArrayList()
}
