/*
 * Robolectric tests for SettingsActivity and KillSwitchActivity. Each test opens a screen, clicks
 * through its binding's views and checks what lands in the shared preferences, in Global and on
 * screen. subscriber restores a purchase by fully starting the main screen and waiting for
 * Global.isFlagEnabled before destroying it. handles registers a resolver for an intent action.
 * Once checkActivities is on, that makes the difference between a settings screen that exists and
 * one that does not. tearDown puts back the process-wide night mode.
 */
package com.ixvilio.firecloakvpn

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ixvilio.firecloakvpn.AppTestSupport.context
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import com.ixvilio.firecloakvpn.AppTestSupport.prefs
import com.ixvilio.firecloakvpn.ui.dialogs.SubscriptionDialog
import com.ixvilio.firecloakvpn.ui.views.AboutUsActivity
import com.ixvilio.firecloakvpn.ui.views.KillSwitchActivity
import com.ixvilio.firecloakvpn.ui.views.SettingsActivity
import com.ixvilio.firecloakvpn.utils.Global
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
    }

    @After
    fun tearDown() {
        // AppCompatDelegate keeps the default night mode in a static field. Without this reset,
        // the mode the theme test chose would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun openSettings(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Clicks the row, idles 100, then takes the newest dialog, which is the one the click opened.
     */
    private fun openDialog(row: View): Dialog {
        row.performClick()
        idle(100)
        return ShadowDialog.getLatestDialog()
    }

    /** A subscriber, restored from the store by the main screen as at every start. */
    private fun subscriber() {
        BillingClient.heldPurchases.add(Purchase(listOf("sub_monthly"), "token", isAcknowledged = true))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // isFlagEnabled turning true is taken as the restore having happened. The screen is then
        // destroyed, so only its effect remains.
        assertTrue(AppTestSupport.idleUntil { Global.isFlagEnabled })
        main.pause().stop().destroy()
    }

    /**
     * createdFromResId gives the drawable's resource id, so the icon can be compared with
     * R.drawable values.
     */
    private fun iconOf(activity: SettingsActivity) = shadowOf(activity.binding.e.drawable).createdFromResId

    /** Lets the device resolve an activity intent, as a phone with that screen does. */
    private fun handles(action: String) {
        // The activity name is simply the action; only the intent's action has to match for it to
        // resolve.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(action), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = action }
        })
    }

    @Test
    fun themeDialogSavesAndAppliesTheChoiceAndShowsItWhenReopened() {
        val activity = openSettings()
        var dialog = openDialog(activity.binding.m)
        // No theme is saved yet, so the system option starts checked.
        assertTrue(dialog.findViewById<RadioButton>(R.id.theme_system).isChecked)
        dialog.findViewById<RadioButton>(R.id.theme_dark).performClick()
        // Choosing closes the dialog at once. It saves the localized dark string, applies
        // MODE_NIGHT_YES and swaps the icon.
        assertFalse(dialog.isShowing)
        assertEquals(context.getString(R.string.dark), prefs().getString("THEME_APPEARANCE", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(R.drawable.outline_dark_mode_24, iconOf(activity))

        dialog = openDialog(activity.binding.m)
        assertTrue(dialog.findViewById<RadioButton>(R.id.theme_dark).isChecked)
        dialog.findViewById<RadioButton>(R.id.theme_light).performClick()
        // Saved as the text MainActivity compares at its start.
        assertEquals(context.getString(R.string.light), prefs().getString("THEME_APPEARANCE", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(R.drawable.round_light_mode_24, iconOf(activity))

        // System default maps to MODE_NIGHT_FOLLOW_SYSTEM and the battery saver icon.
        openDialog(activity.binding.m).findViewById<RadioButton>(R.id.theme_system).performClick()
        assertEquals(context.getString(R.string.system_default), prefs().getString("THEME_APPEARANCE", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(R.drawable.baseline_battery_saver_24, iconOf(activity))
    }

    @Test
    fun protocolAndPortDialogsSaveTheChoiceAndTheScreenShowsIt() {
        // Set before opening, because the port dialog builds one button per entry of vpnPorts:
        // 1194 and 443 give two.
        Global.vpnPorts = arrayListOf("1194", "443")
        Global.vpnPort = 1194
        val activity = openSettings()
        // With nothing saved, the screen shows UDP and the current Global.vpnPort.
        assertEquals("UDP", activity.binding.v.text.toString())
        assertEquals("1194", activity.binding.w.text.toString())

        val protocolDialog = openDialog(activity.binding.i)
        assertTrue(protocolDialog.findViewById<RadioButton>(R.id.protocol_udp).isChecked)
        protocolDialog.findViewById<RadioButton>(R.id.protocol_tcp).performClick()
        assertFalse(protocolDialog.isShowing)
        // The protocol is saved in lower case and shown in upper case.
        assertEquals("tcp", prefs().getString("VPN_PROTOCOL", null))
        assertEquals("TCP", activity.binding.v.text.toString())

        val portDialog = openDialog(activity.binding.l)
        val group = portDialog.findViewById<RadioGroup>(R.id.port_selection_group)
        val buttons = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        assertEquals(listOf("1194", "443"), buttons.map { it.text.toString() })
        assertTrue(buttons[0].isChecked)
        buttons[1].performClick()
        assertFalse(portDialog.isShowing)
        // Saved as text, and also copied into Global.vpnPort as a number.
        assertEquals("443", prefs().getString("VPN_PORT", null))
        assertEquals(443, Global.vpnPort)
        assertEquals("443", activity.binding.w.text.toString())

        // A new screen reads both choices back from the preferences.
        val reopened = openSettings()
        assertEquals("TCP", reopened.binding.v.text.toString())
        assertEquals("443", reopened.binding.w.text.toString())
    }

    @Test
    fun switchesAreSavedAndRestoredAndGateTheHeartbeatControls() {
        subscriber()
        val activity = openSettings()
        val b = activity.binding
        // Expected GONE after subscriber(); the free-user test below expects VISIBLE.
        assertEquals(View.GONE, b.x.visibility)
        // Ping test on: the heartbeat field and its save button become usable.
        b.s.performClick()
        assertTrue(b.ipUrlInput.isEnabled)
        assertTrue(b.a.isEnabled)
        // One click each on four more switches.
        listOf(b.p, b.n, b.q, b.o).forEach { it.performClick() }
        // Network check off: the ping test and heartbeat controls are disabled.
        b.r.performClick()
        assertFalse(b.s.isEnabled)
        assertFalse(b.ipUrlInput.isEnabled)
        idle(100)

        // Each key is read with false as the default, so a key never written counts as false.
        val saved = listOf("AUTO_CONNECT", "ALLOW_BYPASS", "NETWORK_CHECK", "CONNECTION_REPORT", "ANALYTICS", "PING_TEST")
            .associateWith { prefs().getBoolean(it, false) }
        assertEquals(mapOf("AUTO_CONNECT" to true, "ALLOW_BYPASS" to true, "NETWORK_CHECK" to false,
            "CONNECTION_REPORT" to false, "ANALYTICS" to false, "PING_TEST" to true), saved)

        val r = openSettings().binding
        // A new screen must show the same six states that were saved.
        assertEquals(listOf(true, true, false, false, false, true),
            listOf(r.p, r.n, r.r, r.q, r.o, r.s).map { it.isChecked })
    }

    @Test
    fun autoConnectIsForSubscribersOnlyItsRowOpensTheSubscriptionScreen() {
        prefs().edit().putBoolean("AUTO_CONNECT", true).commit()
        val activity = openSettings()
        // Without a subscription the switch is disabled and unchecked even though the saved value
        // is true. The last check shows that saved true is left untouched.
        assertFalse(activity.binding.p.isEnabled)
        assertFalse(activity.binding.p.isChecked)
        assertEquals(View.VISIBLE, activity.binding.x.visibility)
        // For a free user, this row starts the subscription screen.
        activity.binding.g.performClick()
        assertEquals(SubscriptionDialog::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(prefs().getBoolean("AUTO_CONNECT", false))
    }

    @Test
    fun heartbeatFieldRefusesAnInvalidEntryRestoresWhenEmptyAndSavesAValidOne() {
        val b = openSettings().binding
        assertEquals("127.0.0.1", b.ipUrlInput.text.toString())

        b.ipUrlInput.setText("not an address")
        b.a.performClick()
        // An invalid entry only shows a toast; the saved value does not change.
        assertEquals(context.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast())
        assertEquals("127.0.0.1", prefs().getString("IP_URL", null))

        b.ipUrlInput.setText("")
        b.a.performClick()
        // Saving an empty field puts the saved value back into it.
        assertEquals("127.0.0.1", b.ipUrlInput.text.toString())

        b.ipUrlInput.setText("127.0.0.5")
        b.a.performClick()
        // A valid address is saved, confirmed by a toast and read back by a new screen.
        assertEquals(context.getString(R.string.heartbeat_url_update_success), ShadowToast.getTextOfLatestToast())
        assertEquals("127.0.0.5", prefs().getString("IP_URL", null))
        assertEquals("127.0.0.5", openSettings().binding.ipUrlInput.text.toString())
    }

    @Test
    fun rowsOpenKillSwitchAboutAndBatterySettingsFallingBackToTheSettingsScreen() {
        val activity = openSettings()
        val started = shadowOf(activity)
        activity.binding.j.performClick()
        assertEquals(KillSwitchActivity::class.java.name, started.nextStartedActivity.component!!.className)
        activity.binding.f.performClick()
        assertEquals(AboutUsActivity::class.java.name, started.nextStartedActivity.component!!.className)

        handles(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        handles(Settings.ACTION_SETTINGS)
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Removing the battery entry below therefore forces the screen
        // onto its fallback.
        shadowOf(activity.application).checkActivities(true)
        activity.binding.h.performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started.nextStartedActivity.action)
        shadowOf(context.packageManager).removeResolveInfosForIntent(
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), "com.android.settings")
        activity.binding.h.performClick()
        // With the battery screen gone, the general settings screen is started instead.
        assertEquals(Settings.ACTION_SETTINGS, started.nextStartedActivity.action)

        activity.binding.d.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun killSwitchGuideShowsThreeStepsAndItsButtonAsksForTheVpnSettings() {
        val activity = Robolectric.buildActivity(KillSwitchActivity::class.java).setup().get()
        idle(200)
        val pager = activity.findViewById<ViewPager2>(R.id.vpager)
        // Three pages and three tabs, one of each per step.
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // The first page's texts include the first step.
        assertTrue(AppTestSupport.texts(pager.getChildAt(0) as RecyclerView)
            .contains(context.getString(R.string.kill_switch_step_1)))

        handles("android.net.vpn.SETTINGS")
        handles(Settings.ACTION_SETTINGS)
        shadowOf(activity.application).checkActivities(true)
        val button = activity.findViewById<View>(R.id.button)
        button.performClick()
        assertEquals("android.net.vpn.SETTINGS", shadowOf(activity).nextStartedActivity.action)
        // No toast while the VPN settings screen resolves.
        assertNull(ShadowToast.getLatestToast())

        shadowOf(context.packageManager).removeResolveInfosForIntent(
            Intent("android.net.vpn.SETTINGS"), "com.android.settings")
        button.performClick()
        // Once it no longer resolves, a toast explains and the general settings screen is started
        // instead.
        assertEquals(context.getString(R.string.unable_to_find_vpn_settings), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        activity.findViewById<View>(R.id.backButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
