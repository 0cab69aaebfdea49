package com.ixvilio.firecloakvpn.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.ixvilio.firecloakvpn.models.Credentials
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation

/**
 * Holds connection state, settings and selection for the main screen; values live only as long as
 * the ViewModel.
 */
class MainViewModel : ViewModel() {
    var isConnecting = false
    var isConnected = false
    var isSplitTunnelingEnabled = false
    var isKillSwitchEnabled = false
    var isAutoConnect = false
    var isPremiumUser = false
    var isFirstLaunch = true
    var username = ""
    var password = ""
    var protocolName=""
    var portNumber=""
    var dnsServer=""
    var ipAddress=""
    var serverAddress=""
    /**
     * Japan and Tokyo are the location shown before any server has been chosen.
     */
    var countryName= "Japan"
    var cityName="Tokyo"
    var hostname=""
    var hostnameId=""
    /**
     * Premium flag kept as a string, "0" by default, matching the string flags on server entries.
     */
    var premiumFlag="0"
    var serverNotes=""
    val credentialsList = ArrayList<Credentials>()
    var serverList: List<ServerLocation> = ArrayList()
    val selectedServers = ArrayList<ServerData>()
    /**
     * Status is a plain string, starting at "DISCONNECTED".
     */
    var connectionStatus = "DISCONNECTED"
}
