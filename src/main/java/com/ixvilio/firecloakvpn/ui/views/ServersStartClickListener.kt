/*
 * Starts the best-server search over the given servers when Global.isFlagEnabled is set; otherwise
 * shows an UpgradeDialog holding a LocationSearchAction for the same activity, location and
 * servers.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Animate
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog
import com.ixvilio.firecloakvpn.utils.FindBestLocation
import com.ixvilio.firecloakvpn.utils.Global

class ServersStartClickListener(
    private val activity: ServersActivity,
    private val location: FindBestLocation,
    private val servers: List<ServerLocation>
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (Global.isFlagEnabled) {
            // Before searching, the panel is shown and btnFindBest disabled so a second search
            // cannot start from it, and progress is reset to 0%; updates and the result come back
            // through the two callbacks.
            activity.binding.svFinding.visibility = View.VISIBLE
            activity.binding.lottieFinding.playAnimation()
            Animate.slideViews(true,activity.binding.svFinding, activity.binding.lytFindBestLocation)
            activity.binding.btnFindBest.isEnabled = false
            activity.binding.tvProgress.text = "0%"
            location.startSearch(servers, SearchProgressCallback(activity), BestLocationCallback(activity))
        } else {
            UpgradeDialog().show(activity, LocationSearchAction(activity, location, servers))
        }
    }
}
