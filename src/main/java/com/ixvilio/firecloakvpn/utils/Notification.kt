package com.ixvilio.firecloakvpn.utils

/**
 * Kind of a notification on the main screen; each gets its own background colour.
 */
enum class Notification {
    /**
     * The look used when a message is neither an error nor a success.
     */
    STATUS_DEFAULT,
    STATUS_ERROR,
    STATUS_SUCCESS
}
