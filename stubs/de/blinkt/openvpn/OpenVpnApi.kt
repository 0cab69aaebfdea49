package de.blinkt.openvpn

import android.content.Context
import de.blinkt.openvpn.core.TunnelSession

/**
 * Stand-in for the OpenVPN engine's start call. No tunnel can be built here: the profile's
 * "remote <host> <port>" is reached over plain TCP instead, and the engine's "connectionState"
 * broadcasts are sent from that connection (see TunnelSession). The profile name and the allowed
 * apps make no difference here.
 */
object OpenVpnApi {

    @JvmStatic
    fun a(
        context: Context,
        profile: String,
        name: String,
        user: String?,
        password: String?,
        allowedAppsEnabled: Boolean,
        allowedApps: Set<String>
    ) {
        TunnelSession.start(context, profile, user, password)
    }
}
