package de.blinkt.openvpn.core

/**
 * Stand-in for the OpenVPN engine's thread: stop() ends the running session, which reports
 * DISCONNECTED with the session's figures. Without a session it does nothing.
 */
class OpenVPNThread {

    fun stop() {
        TunnelSession.stop()
    }
}
