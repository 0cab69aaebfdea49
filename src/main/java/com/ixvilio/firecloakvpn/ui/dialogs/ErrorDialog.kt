/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

class ErrorDialog {

}
