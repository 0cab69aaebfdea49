/*
 * Callback that receives the uuid string of the subscription that was clicked.
 */
package com.ixvilio.firecloakvpn.interfaces

interface SubscriptionClickListener {
    fun onSubscriptionClick(uuid: String)
}
