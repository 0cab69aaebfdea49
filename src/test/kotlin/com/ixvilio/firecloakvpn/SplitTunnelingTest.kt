/*
 * Drives the split-tunneling screen under Robolectric against a hand-built package list and checks
 * both what it lists and what it saves. setUp resets app state as a returning user and installs
 * four packages through the shadowed package manager. open builds the activity and waits for its
 * loading indicator to go away. list, rows and switchOf then read the RecyclerView's bound rows.
 * Each test acts on views and checks the visible rows along with the preferences
 * (DISALLOWED_PACKAGE, HIDE_SYSTEM_APPS) that a later open reads back.
 */
package com.ixvilio.firecloakvpn

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.AppTestSupport.context
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.AppTestSupport.prefs
import com.ixvilio.firecloakvpn.ui.views.SplitTunnelingActivity
import com.ixvilio.firecloakvpn.utils.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplitTunnelingTest {
    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
        // Installed apps as a phone reports them: INTERNET requested and granted (or only requested),
        // a system app, an app without network access; each with its icon.
        install("com.example.browser", "Browser", granted = true)
        // Maps is the only package flagged FLAG_SYSTEM, so it is the row that drops out once
        // system apps are hidden.
        install("com.example.maps", "Maps", granted = true, system = true)
        // Denied requests INTERNET without the granted flag and Notes requests nothing; the tests
        // expect only Browser and Maps as rows, so neither of these two is listed.
        install("com.example.denied", "Denied", granted = false)
        install("com.example.notes", "Notes", granted = null)
    }

    /**
     * granted = null leaves requestedPermissions unset; true or false declares INTERNET with or
     * without REQUESTED_PERMISSION_GRANTED.
     */
    private fun install(pkg: String, label: String, granted: Boolean?, system: Boolean = false) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                // The uid comes from the label length: Browser 10107, Maps 10104, Denied 10106,
                // Notes 10105, so these four differ, but two labels of equal length would share a
                // uid.
                uid = 10100 + label.length
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
            if (granted != null) {
                requestedPermissions = arrayOf(Manifest.permission.INTERNET)
                requestedPermissionsFlags = intArrayOf(if (granted) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0)
            }
        })
        pm.setApplicationIcon(pkg, ColorDrawable())
    }

    private fun open(): SplitTunnelingActivity {
        // setup() takes the activity through create, start and resume, which starts loading the
        // app list.
        val activity = Robolectric.buildActivity(SplitTunnelingActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.loadingIndicator)
        // Fails the test if the indicator is not GONE within 5000 ms. The extra 100 ms of looper
        // time runs before any rows are read.
        assertTrue(idleUntil(5000) { loading.visibility == View.GONE })
        idle(100)
        return activity
    }

    private fun list(activity: SplitTunnelingActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun rows(activity: SplitTunnelingActivity) = AppTestSupport.texts(list(activity))

    /**
     * Only attached children are searched, so the row must be bound on screen. first throws
     * NoSuchElementException if no row shows the label.
     */
    private fun switchOf(activity: SplitTunnelingActivity, label: String): CompoundButton {
        val recycler = list(activity)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_name).text == label }
            .findViewById(R.id.switch_toggle)
    }

    @Test
    fun switchingAnAppOffSavesItAsExcludedForTheVpnProfile() {
        val activity = open()
        assertEquals(listOf("Browser", "Maps"), rows(activity))

        // Turning Browser's switch off stores its package name in the DISALLOWED_PACKAGE string
        // set.
        switchOf(activity, "Browser").performClick()
        assertEquals(setOf("com.example.browser"), prefs().getStringSet("DISALLOWED_PACKAGE", null))
        // What MainActivity loads at its start and hands to the VPN profile in startVpnConnection.
        SharedPreference.getInstance().loadAllPrefs(context)
        // loadAllPrefs turns the saved set into the disallowedPackages list.
        assertEquals(listOf("com.example.browser"), SharedPreference.getInstance().disallowedPackages)

        // A new activity rebuilds its rows from the saved set, so Browser starts unchecked.
        // Clicking it again leaves an empty set under the key rather than removing the key.
        val reopened = open()
        assertFalse(switchOf(reopened, "Browser").isChecked)
        switchOf(reopened, "Browser").performClick()
        assertEquals(emptySet<String>(), prefs().getStringSet("DISALLOWED_PACKAGE", null))
    }

    @Test
    fun searchFiltersAfterAPauseInTypingAndSystemAppsCanBeHidden() {
        val activity = open()
        activity.findViewById<EditText>(R.id.searchInput).setText("ma")
        // After 300 ms the filter has not applied yet; after another 300 ms only Maps matches
        // "ma", so filtering waits for a pause in typing.
        idle(300)
        assertEquals(listOf("Browser", "Maps"), rows(activity))
        idle(300)
        assertEquals(listOf("Maps"), rows(activity))
        activity.findViewById<EditText>(R.id.searchInput).setText("zzz")
        idle(600)
        // "zzz" matches no row, so the empty-state text is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyText).visibility)

        // Hiding system apps keeps the search text's filter.
        activity.findViewById<CheckBox>(R.id.hideSystemAppsCheckBox).performClick()
        idle(100)
        // The list stays empty because the "zzz" search still applies alongside the system-app
        // filter.
        assertEquals(emptyList<String>(), rows(activity))
        assertTrue(prefs().getBoolean("HIDE_SYSTEM_APPS", false))
        activity.findViewById<EditText>(R.id.searchInput).setText("")
        idle(600)
        // With the search cleared, only Browser remains because Maps is a system app.
        assertEquals(listOf("Browser"), rows(activity))

        // The checkbox state is restored from HIDE_SYSTEM_APPS, and the first list loaded already
        // leaves out system apps.
        val reopened = open()
        assertTrue(reopened.findViewById<CheckBox>(R.id.hideSystemAppsCheckBox).isChecked)
        assertEquals(listOf("Browser"), rows(reopened))
    }

    @Test
    fun helpShowsOnTheFirstOpenOnlyAndFromTheActionButton() {
        open()
        // The first open shows the help dialog by itself; its message must equal the
        // split_tunneling_help string.
        val help = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.split_tunneling_help),
            help.findViewById<TextView>(R.id.text_message).text.toString())
        help.findViewById<View>(R.id.help_ok_button).performClick()
        assertFalse(help.isShowing)

        // Clearing ShadowDialog's record means the null check below sees only dialogs from the
        // second open.
        ShadowDialog.reset()
        val again = open()
        // The second open shows no help, so the first showing has been recorded; only actionButton
        // brings it back.
        assertNull(ShadowDialog.getLatestDialog())
        again.findViewById<View>(R.id.actionButton).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
