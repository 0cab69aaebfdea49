/*
 * Forwards each progress value from a search to ServersActivity.searchProgress for display.
 */
package com.ixvilio.firecloakvpn.ui.views

class SearchProgressCallback(private val activity: ServersActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        ServersActivity.searchProgress(activity, progress)
    }
}
