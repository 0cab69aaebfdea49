package com.ixvilio.firecloakvpn.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.ixvilio.firecloakvpn.models.Credentials
import com.ixvilio.firecloakvpn.models.Hostname
import com.ixvilio.firecloakvpn.models.ServerLocation

/**
 * Holds connection state, settings and selection for the main screen; values live only as long as
 * the ViewModel.
 */
class MainViewModel : ViewModel() {
    var isServersJsonStored = false
    var isConnected = false
    var isSplitTunnelingEnabled = false
    var isInitComplete = false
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
    /**
     * The saved location, chosen again at start-up when it is still offered.
     */
    var savedCountry = ""
    var savedCity = ""
    /**
     * Figures of the current session, taken from the tunnel's broadcasts for the report.
     */
    var duration = ""
    var fastestDownload = ""
    var fastestUpload = ""
    var totalDownload = ""
    var totalUpload = ""
    /**
     * The active locations a free user may connect to.
     */
    val locationList = ArrayList<ServerLocation>()
    /**
     * Hosts of the chosen city still to be tried.
     */
    var serverList: MutableList<Hostname> = ArrayList()
    val selectedServers = ArrayList<Credentials>()
    /**
     * Status is a plain string, starting at "DISCONNECTED".
     */
    var connectionStatus = "DISCONNECTED"

    /**
     * Keeps the credentials in a fixed order, so the first entry used for a profile does not depend
     * on the order they arrived in.
     */
    fun sortCredList() {
        selectedServers.sortBy { it.name }
    }
}
