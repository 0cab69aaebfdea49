/*
 * Lists the installed apps that hold the internet permission and lets the user untick the ones
 * that should bypass the tunnel, saving each change at once. On first creation a background
 * coroutine scans the package manager, builds and sorts the rows, then hands them to the ViewModel
 * on the main thread. Later recreations reuse the ViewModel's lists instead of scanning again.
 * Debounced search text and the hide-system-apps box both go through filterPackages, which sets
 * shownApps and rebuilds the adapter through showPackages.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.PackageAdapter
import com.ixvilio.firecloakvpn.databinding.ActivitySplitTunnelingBinding
import com.ixvilio.firecloakvpn.interfaces.PackageClickListener
import com.ixvilio.firecloakvpn.models.AppInfo
import com.ixvilio.firecloakvpn.ui.dialogs.DialogClickListener
import com.ixvilio.firecloakvpn.ui.dialogs.HelpDialog
import com.ixvilio.firecloakvpn.ui.viewmodels.SplitTunnelingViewModel
import com.ixvilio.firecloakvpn.utils.SharedPreference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplitTunnelingActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplitTunnelingBinding

    private lateinit var viewModel: SplitTunnelingViewModel
    private lateinit var preferences: SharedPreference
    private lateinit var adapter: PackageAdapter
    private var job: Job? = null
    /**
     * Assigned only inside the background scan in onCreate.
     */
    private lateinit var installedApplications: MutableList<ApplicationInfo>

    /**
     * A checked row means the app's traffic uses the tunnel, so checking removes the package from
     * excludedApps and unchecking adds it. The whole collection is written on every toggle.
     * loadAppFilterPrefs is then called again so the SharedPreference holder reads the new values.
     */
    private val packageClickListener = object : PackageClickListener {
        override fun onPackageToggled(`package`: String, isChecked: Boolean) {
            if(isChecked){
                viewModel.excludedApps.remove(`package`)
            } else {
                viewModel.excludedApps.add(`package`)
            }
            // Persist the excluded packages
            getSharedPreferences("T2z4LgK9_rQwE6X1s5Bh", Context.MODE_PRIVATE).edit()
                .putStringSet("DISALLOWED_PACKAGE", viewModel.excludedApps.toSet())
                .apply()
            preferences.loadAppFilterPrefs(this@SplitTunnelingActivity)
        }

    }


    companion object {
        private const val ACTION_BACK = 0
    }

    // Filter Applications
    private fun filterPackages(text: String) {

        // With the box ticked, the name filter runs even on empty text; contains("") is true for
        // every name, so all non-system apps remain. Matching ignores case, so "fire" matches
        // "FireCloak".
        viewModel.shownApps = if (binding.hideSystemAppsCheckBox.isChecked) {
            viewModel.allApps.filter { app ->
                !app.isSystemApp && app.appName.contains(text, true)
            }
        } else {
            if (text.isNotEmpty()) {
                viewModel.allApps.filter { app ->
                    app.appName.contains(text, true)
                }
            } else {
                // With no text and no hiding, the full list is shown unfiltered.
                viewModel.allApps
            }
        }

        // A copy is passed, so the adapter does not hold shownApps itself.
        showPackages(ArrayList(viewModel.shownApps))
    }

    /**
     * A new adapter is built on every call instead of updating the old one. The empty-state text
     * shows only when zero rows remain.
     */
    private fun showPackages(apps: ArrayList<AppInfo>) {
        binding.emptyText.visibility = if(apps.size == 0) View.VISIBLE else View.GONE
        adapter = PackageAdapter(apps, packageClickListener, viewModel)
        binding.recyclerView.adapter = adapter
        adapter.notifyItemRangeChanged(0, apps.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySplitTunnelingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[SplitTunnelingViewModel::class.java]

        // ACTION_BACK is the action code given to the click listener for the back button.
        binding.backButton.setOnClickListener(SplitTunnelingClickListener(this, ACTION_BACK))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        preferences = SharedPreference.getInstance()

        preferences.loadAppFilterPrefs(this)

        viewModel.excludedApps.addAll(preferences.disallowedPackages)

        // With no item animator, rows redraw without change animations.
        binding.recyclerView.itemAnimator = null

        preferences.loadAppFilterPrefs(this)

        // When the ViewModel already holds the list, as after a configuration change, the package
        // scan is skipped and the rows last shown, filters applied, are shown again.
        if(viewModel.allApps.size > 0){
            binding.loadingIndicator.root.visibility = View.GONE
            showPackages(ArrayList(viewModel.shownApps))
        } else {
            // Tied to this screen: a scan of a destroyed screen stops before it touches its views.
            lifecycleScope.launch(Dispatchers.Default) {
                // Built apart and handed to the ViewModel whole on the main thread, so a screen
                // recreated meanwhile never copies a list that is still growing.
                val apps = ArrayList<AppInfo>()
                installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                installedApplications.forEach { applicationInfo ->

                    // Only apps with internet access, excluding root and this app
                    val validApp = packageManager.checkPermission(Manifest.permission.INTERNET, applicationInfo.packageName) == PackageManager.PERMISSION_GRANTED &&
                            applicationInfo.uid != 0 && applicationInfo.packageName != packageName

                    if(!validApp) return@forEach

                    // A NameNotFoundException, such as for an app uninstalled during the scan,
                    // drops only that package and the scan goes on.
                    try {
                        apps.add(
                            AppInfo(packageManager.getApplicationLabel(packageManager.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA)) as String,
                            applicationInfo.packageName,
                            packageManager.getApplicationIcon(applicationInfo.packageName),
                            packageManager.getApplicationInfo(applicationInfo.packageName, 0).flags.let { flags ->
                                flags and ApplicationInfo.FLAG_SYSTEM != 0
                                        || flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
                            })
                        )
                    }catch (e: PackageManager.NameNotFoundException){
                        e.printStackTrace()
                    }
                }

                // The sort uses String order on the label, which is case-sensitive: "Zoom" sorts
                // before "app".
                if(apps.size > 1){
                    apps.sortBy {
                        it.appName
                    }
                }

                // filterPackages reads the checkbox, so a restored hide-system setting applies to
                // the first list. Search text starts empty here.
                withContext(Dispatchers.Main){
                    viewModel.allApps.addAll(apps)
                    filterPackages("")
                    binding.loadingIndicator.root.visibility = View.GONE
                }
            }
        }

        // The saved state is restored before the listener is attached, so restoring neither saves
        // nor filters.
        binding.hideSystemAppsCheckBox.isChecked = preferences.hideSystemApps
        binding.hideSystemAppsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.saveBoolean(this, "HIDE_SYSTEM_APPS", isChecked)
            // The list is refiltered with the current search text, trimmed, so "  mail " matches
            // like "mail".
            filterPackages(binding.searchInput.text.toString().trim())
        }

        binding.loadingIndicator.root.setOnClickListener(DialogClickListener(14))


        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending filter run.
                job?.cancel()
            }

            // Debounce the search input before filtering
            override fun afterTextChanged(editable: Editable?) {
                // Filtering runs only after 500 ms without another change. Typing "abc" quickly
                // gives one filter call, with "abc".
                job = CoroutineScope(Dispatchers.Main).launch {
                    delay(500L)
                    filterPackages(editable.toString().trim())
                }
            }

        })
        binding.actionButton.setOnClickListener(SplitTunnelingClickListener(this, 1))

        // The help dialog appears only on the first visit, because the flag is cleared right after
        // it is shown.
        if (preferences.appFilterFirstOpen) {
            HelpDialog(this).showHelp(getString(R.string.split_tunneling),
                getString(R.string.split_tunneling_help)
            )
            SharedPreference.saveBoolean(this, "APP_FILTER_FIRST_OPEN", false)
        }

    }


}
