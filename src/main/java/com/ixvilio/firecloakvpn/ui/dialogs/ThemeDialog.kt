/*
 * Declares ThemeDialog as an empty class in the dialogs package.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

class ThemeDialog
