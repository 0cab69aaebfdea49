/*
 * Stops a running best-server search: action 0 and any other value alike cancel the search's
 * coroutine scope, stop the activity's ping process, call Animate.slideViews with false on the
 * finding views and re-enable btnFindBest.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.utils.Animate
import com.ixvilio.firecloakvpn.utils.FindBestLocation
import kotlinx.coroutines.cancel

class ServersFindClickListener(
    private val location: FindBestLocation,
    private val activity: ServersActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                location.scope.cancel()
                activity.findBestServer.stopPingProcess()
                Animate.slideViews(false,activity.binding.svFinding, activity.binding.lytFindBestLocation)
                // Re-enabling the button undoes the disable done when the search is started, so
                // another search can be launched.
                activity.binding.btnFindBest.isEnabled = true
            }
            else -> {
                location.scope.cancel()
                activity.findBestServer.stopPingProcess()
                Animate.slideViews(false,activity.binding.svFinding, activity.binding.lytFindBestLocation)
                activity.binding.btnFindBest.isEnabled = true
            }
        }
    }
}
