package com.ixvilio.firecloakvpn.adapters

import com.ixvilio.firecloakvpn.models.ServerLocation

/**
 * The location selection held back by the upgrade dialog; it runs once the dialog lets it through.
 */
class ServerSelectionCallback(
    private val adapter: BasicServersAdapter,
    private val serverLocation: ServerLocation
) : () -> Unit {
    override fun invoke() {
        // Both country and city must be set; a null in either throws here.
        adapter.selectServer(serverLocation.country!!, serverLocation.city!!)
    }
}
