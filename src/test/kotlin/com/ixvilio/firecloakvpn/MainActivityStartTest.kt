/*
 * Starts MainActivity as a returning user and checks that start-up ends with the connect button
 * and server selector enabled. It also checks the state filled from the default cloud data:
 * locations, hosts, credentials, ad unit ids and ports.
 */
package com.ixvilio.firecloakvpn

import android.view.View
import com.ixvilio.firecloakvpn.AppTestSupport.idleUntil
import com.ixvilio.firecloakvpn.models.Credentials
import com.ixvilio.firecloakvpn.utils.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    @Before
    fun setUp() {
        AppTestSupport.freshStart()
        AppTestSupport.returningUser()
    }

    @Test
    fun startUpUnlocksTheMainScreenWithAFreeLocationFromTheCloud() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.binding.lytLoading.visibility == View.GONE })
        assertTrue(activity.binding.btnConnect.isEnabled)
        assertTrue(activity.binding.lytServerSelect.isEnabled)
        // The location shown first must be a free one, with isPremium "0".
        val shown = Global.serverList.first { it.country == activity.binding.tvCountry.text }
        assertEquals("0", shown.isPremium)
        assertEquals(7, Global.serverList.size)
        // The host count is awaited separately from the loading layout: 7 locations carry 10 hosts
        // in all.
        assertTrue(idleUntil { Global.serverHosts.size == 10 })
        // The settings document (and not its copy in the database): credentials, ad ids, ports.
        assertEquals(listOf(Credentials("0", "vpnuser", "vpnpass")), activity.viewModel.selectedServers)
        // Ad unit ids are compared in rewarded, interstitial, banner order.
        assertEquals(listOf("unit-rewarded", "unit-interstitial-connect", "unit-banner"),
            listOf(Global.rewardedAdUnitId, Global.interstitialAdUnitId, Global.bannerAdUnitId))
        assertEquals(listOf("1194", "443"), Global.vpnPorts)
    }
}
