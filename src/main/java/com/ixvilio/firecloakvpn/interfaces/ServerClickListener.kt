/*
 * Callback that receives the ServerData of the server entry that was clicked.
 */
package com.ixvilio.firecloakvpn.interfaces

import com.ixvilio.firecloakvpn.models.ServerData

interface ServerClickListener {
    fun onServerClick(serverData: ServerData)
}
