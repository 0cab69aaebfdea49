package com.ixvilio.firecloakvpn

/**
 * Flip the UI from "loading" to "ready".
 */
internal suspend fun onServerLocationsLoaded(activity: MainActivity) {
    // Enable the server button
    activity.binding.lytServerSelect.isEnabled = true
    // Same finishing steps as a successful locations snapshot.
    activity.onInitComplete()
    activity.appendLog(activity.getString(R.string.server_fetched))
}
