/*
 * Callback that receives a package name and its new checked state when a toggle changes.
 */
package com.ixvilio.firecloakvpn.interfaces

interface PackageClickListener {
    fun onPackageToggled(packageName: String, isChecked: Boolean)
}
