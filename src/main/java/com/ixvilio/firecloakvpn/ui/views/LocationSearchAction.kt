/*
 * Starts a best-location search for the given servers. It shows the finding view, plays its
 * animation, swaps it with the location card and resets the progress text to 0%. It then hands the
 * servers to FindBestLocation, with callbacks that send progress and the result back to
 * ServersActivity.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.utils.Animate
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.FindBestLocation

class LocationSearchAction(
    private val activity: ServersActivity,
    private val locationFinder: FindBestLocation,
    private val servers: List<ServerLocation>
) : () -> Unit {
    override fun invoke() {
        activity.binding.svFinding.visibility = View.VISIBLE
        activity.binding.lottieFinding.playAnimation()
        Animate.slideViews(true, activity.binding.svFinding, activity.binding.lytFindBestLocation)
        // Blocks repeat starts while a search runs; the failure branches in onBestLocationFound
        // turn the button back on.
        activity.binding.btnFindBest.isEnabled = false
        activity.binding.tvProgress.text = "0%"
        locationFinder.startSearch(
            servers,
            SearchProgressCallback(activity),
            BestLocationCallback(activity)
        )
    }
}
