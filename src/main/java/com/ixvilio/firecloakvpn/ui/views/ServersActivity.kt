/*
 * Shows the server list in two tabs and offers a search for the best location, which returns the
 * chosen server to the caller. Once FindClosestLocation yields a location list, the location card
 * slides up and its buttons are wired to one FindBestLocation. The search reports through the
 * companion functions, which receive the activity as an argument. A found location is then
 * resolved to a concrete server by findBestServer. That server ends the activity with RESULT_OK
 * and extras, while any failure restores the card and shows a toast. Both binding and
 * findBestServer are set in onCreate and must exist before any callback runs.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.databinding.ActivityServersBinding
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.ui.fragments.AdvanceServersFragment
import com.ixvilio.firecloakvpn.ui.fragments.BasicServersFragment
import com.ixvilio.firecloakvpn.utils.Animate
import com.ixvilio.firecloakvpn.utils.FindBestLocation
import com.ixvilio.firecloakvpn.utils.FindBestServer
import com.ixvilio.firecloakvpn.utils.FindClosestLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class ServersActivity : AppCompatActivity() {

    companion object {
        private const val OPTIMAL_TAB = 0

        fun onBestLocationFound(
            activity: ServersActivity,
            location: ServerLocation?,
            currentCount: Int,
            status: String
        ) {
            // On success, the location's country and city must be non-null, because they are
            // asserted here. currentCount is forwarded to the server lookup, and that lookup's
            // progress goes to the same progress label.
            if (status == "FIND_SUCCESS") {
                activity.findBestServer.start(
                    ServerData(location!!.country!!, location.city!!, "", "", ""),
                    { selectedServer, fetchStatus ->
                        if (fetchStatus == "FIND_SUCCESS") {
                            activity.binding.tvProgress.text = activity.getString(R.string.everything_is_ready)
                            val resultIntent = Intent()
                            resultIntent.putExtra("COUNTRY_NAME", selectedServer!!.country)
                            resultIntent.putExtra("CITY_NAME", selectedServer.city)
                            resultIntent.putExtra("HOSTNAME", selectedServer.hostName)
                            resultIntent.putExtra("HOSTNAME_ID", selectedServer.id)
                            resultIntent.putExtra("PREMIUM", selectedServer.serverType)
                            activity.setResult(RESULT_OK, resultIntent)
                            activity.finish()
                        } else {
                            // UNABLE_TO_FETCH selects the "cannot find any server" message, and
                            // every other failure status selects the "requested server" message.
                            val message = if (fetchStatus == "UNABLE_TO_FETCH") {
                                R.string.cannot_find_any_server
                            } else {
                                R.string.cannot_find_requested_server
                            }
                            // Reverses what LocationSearchAction set up, so the card is visible
                            // and the button is usable for a retry.
                            activity.binding.svFinding.visibility = View.INVISIBLE
                            Animate.slideViews(false, activity.binding.svFinding, activity.binding.lytFindBestLocation)
                            activity.binding.btnFindBest.isEnabled = true
                            Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show()
                        }
                    },
                    false,
                    currentCount,
                    { progress -> searchProgress(activity, progress) }
                )
            } else if (status == "UNABLE_TO_FETCH") {
                // Any status other than FIND_SUCCESS or UNABLE_TO_FETCH falls through with no UI
                // change.
                Animate.slideViews(false, activity.binding.svFinding, activity.binding.lytFindBestLocation)
                activity.binding.btnFindBest.isEnabled = true
                Toast.makeText(activity, activity.getString(R.string.cannot_find_any_server), Toast.LENGTH_SHORT).show()
            }
        }

        fun searchProgress(activity: ServersActivity, progress: Int) {
            // Formats the number through a string resource, so a progress of 40 is passed in as
            // the argument "40".
            activity.binding.tvProgress.text = activity.getString(R.string.search_progress, progress.toString())
        }
    }

    /**
     * Keeps fragments and titles as parallel lists. Index n of titles labels fragments[n], so both
     * lists must be filled in the same order. The item count comes from fragments only, and
     * createFragment hands back the stored instance for each position. The activity argument is
     * asserted non-null.
     */
    class AdapterTabPager(fragmentActivity: FragmentActivity?) : FragmentStateAdapter(fragmentActivity!!) {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]
    }


    lateinit var binding: ActivityServersBinding
    lateinit var animate: Animate
    /**
     * Main dispatcher, so the coroutine launched from the location callback can touch views.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Assigned only when the location fetch returns a non-null list; reading it earlier throws.
     */
    private lateinit var servers: List<ServerLocation>
    lateinit var findBestServer: FindBestServer


    // Forces the English locale regardless of the device settings
    override fun attachBaseContext(newBase: Context) {
        val defaultLocale = Locale("en")
        Locale.setDefault(defaultLocale)
        // Setting the locale on newBase's configuration and building a new context from it makes
        // resources in this activity resolve as English. setDefault also changes the process-wide
        // default locale.
        val config: Configuration = newBase.resources.configuration
        config.setLocale(defaultLocale)
        // Takes the layout direction from English, which makes it left to right.
        config.setLayoutDirection(defaultLocale)
        val ctx = newBase.createConfigurationContext(config)
        super.attachBaseContext(ContextWrapper(ctx))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        animate = Animate()
        // Must exist before any search finishes, since onBestLocationFound calls it through the
        // activity.
        findBestServer = FindBestServer(this)

        // The integer picks the click action: 0 for back, 1 for the server options dialog.
        binding.ivBack.setOnClickListener(ServersClickListener(this, 0))
        binding.ivRefresh.setOnClickListener(ServersClickListener(this, 1))

        val tabPager = AdapterTabPager(this)
        tabPager.fragments.add(BasicServersFragment())
        tabPager.titles.add("Optimal")
        tabPager.fragments.add(AdvanceServersFragment())
        tabPager.titles.add("Advance")
        binding.viewPager.adapter = tabPager
        // Tab 0 is BasicServersFragment, the first one added above.
        binding.viewPager.setCurrentItem(OPTIMAL_TAB)

        // Each tab's label comes from titles at the same position as its page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            tab.text = tabPager.titles[pos]
        }.attach()

        FindClosestLocation().fetchLocationCoordinates(this) {
            // A null result leaves the card hidden and no search controls wired.
            if (it != null) {
                servers = it
                scope.launch {
                    // Reveals the best-location card and wires its controls
                    animate.slideUp(binding.lytFindBestLocation)
                    // One finder instance is shared by all three listeners below, so they act on
                    // the same search.
                    val locationFinder = FindBestLocation()

                    binding.btnChangeLocation.setOnClickListener(ServersFindClickListener(locationFinder, this@ServersActivity, 0))
                    binding.ivLocationSettings.setOnClickListener(ServersFindClickListener(locationFinder, this@ServersActivity, 1))
                    binding.btnFindBest.setOnClickListener(ServersStartClickListener(this@ServersActivity, locationFinder, it))
                }
            }
        }
    }

}
