/*
 * Adapts the three-argument location result into a call to ServersActivity.onBestLocationFound,
 * passing the activity it holds along with the result.
 */
package com.ixvilio.firecloakvpn.ui.views

import com.ixvilio.firecloakvpn.models.ServerLocation

class BestLocationCallback(private val activity: ServersActivity) : (ServerLocation?, Int, String) -> Unit {
    override fun invoke(location: ServerLocation?, totalVisited: Int, result: String) {
        ServersActivity.onBestLocationFound(activity, location, totalVisited, result)
    }
}
