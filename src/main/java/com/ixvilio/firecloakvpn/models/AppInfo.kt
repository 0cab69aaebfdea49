/*
 * Immutable app description with name, package, icon and system flag; isDisallowed defaults to
 * false.
 */
package com.ixvilio.firecloakvpn.models

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String,
    val packageName: String,
    val icon: Drawable,
    val isSystemApp: Boolean,
    val isDisallowed: Boolean = false
)
