package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.ui.dialogs.UpgradeDialog
import com.ixvilio.firecloakvpn.utils.FindBestLocation
import com.ixvilio.firecloakvpn.utils.Global

/**
 * Starts the best-server search only when Global.isFlagEnabled is set, otherwise it shows the
 * upgrade dialog.
 */
class ServersStartClickListener(
    private val activity: ServersActivity,
    private val location: FindBestLocation,
    private val servers: MutableList<VpnServer>
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (Global.isFlagEnabled) {
            activity.binding.svFinding.visibility = View.VISIBLE
            activity.binding.animationView.d()
            activity.animate.slideViews(true,activity.binding.svFinding, activity.binding.lytFindBestLocation)
            // Start stays disabled while a search runs, and ServersFindClickListener turns it back
            // on.
            activity.binding.startButton.isEnabled = false
            // Progress is reset to 0% before each new search.
            activity.binding.progressText.text = "0%"
            location.startSearch(servers, progressCallback(activity), resultCallback(activity))
        } else {
            UpgradeDialog().show(activity, upgradeCallback(activity, location, servers))
        }
    }
}
