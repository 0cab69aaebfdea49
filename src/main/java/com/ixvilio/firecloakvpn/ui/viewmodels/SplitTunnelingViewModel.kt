package com.ixvilio.firecloakvpn.ui.viewmodels

import androidx.lifecycle.ViewModel

/**
 * App lists are untyped, so callers must cast each element themselves.
 */
class SplitTunnelingViewModel : ViewModel() {
    val includedApps = ArrayList<Any>()
    val excludedApps = ArrayList<Any>()
    var installedApps: List<Any> = ArrayList()
}
