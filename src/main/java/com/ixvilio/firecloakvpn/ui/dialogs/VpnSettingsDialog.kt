/*
 * Declares VpnSettingsDialog as an empty class with no members.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

class VpnSettingsDialog
