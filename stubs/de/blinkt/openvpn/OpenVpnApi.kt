package de.blinkt.openvpn

import android.content.Context
import de.blinkt.openvpn.core.TunnelSession

/**
 * Stand-in for the OpenVPN engine's start call. No tunnel can be built here: the profile's
 * "remote <host> <port>" is reached over plain TCP instead, and the engine's "connectionState"
 * broadcasts are sent from that connection (see TunnelSession). The profile name, the bypass flag and
 * the excluded apps make no difference here.
 */
object OpenVpnApi {

    @JvmStatic
    fun startVpn(
        context: Context,
        profile: String,
        name: String,
        user: String?,
        password: String?,
        allowBypass: Boolean,
        excludedApps: Set<String>
    ) {
        TunnelSession.start(context, profile, user, password)
    }
}
