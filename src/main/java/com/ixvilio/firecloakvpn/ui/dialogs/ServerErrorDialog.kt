/*
 * Keeps the given context in a class that declares nothing else.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.content.Context

class ServerErrorDialog(private val context: Context) {

}
