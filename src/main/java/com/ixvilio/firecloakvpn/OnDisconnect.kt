package com.ixvilio.firecloakvpn

/**
 * Transition home UI to the disconnected state.
 * Stops timers and the VPN thread.
 */
internal fun MainActivity.onDisconnect() {
    // Already disconnected is a no-op, so repeated taps do not restart the teardown.
    if (viewModel.connectionStatus != "DISCONNECTED") {
        appendLog(getString(R.string.disconnect_vpn))
        if (viewModel.connectionStatus == "CONNECTED") viewModel.isConnected = true

        // A connect still in progress is reset straight to DISCONNECTED; an established tunnel
        // instead shows the connecting text until the thread stops.
        if (viewModel.connectionStatus == "VPN_GENERATE_CONFIG" || binding.tvStatus.text == getString(R.string.connecting)) {
            // Reset to disconnected
            viewModel.isInitComplete = false
            setEyeAnimation(false)
            updateConnectionState("DISCONNECTED")
        } else {
            binding.tvStatus.text = getString(R.string.connecting)
        }

        // Stop timers
        connectingTimer?.cancel()
        connectingTimer = null
        autoConnectTimer?.cancel()
        autoConnectTimer = null

        stopVpnThread()
    }
}
