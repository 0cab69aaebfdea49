/*
 * Shows a summary of one VPN connection, built only from string extras in the launching intent:
 * server, place, duration and traffic totals and peaks go into text views, the country also picks
 * a flag image, and a banner ad may be added below. Nothing is fetched or computed here; every
 * value is shown exactly as it was passed in. The ad is built in code and placed in a container
 * from the layout, only when the global flags allow it.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.databinding.ActivityConnectionReportBinding
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.Global
import ph.gemeaux.squareflagselector.SquareFlagSelector

@Suppress("DEPRECATION")
class ConnectionReportActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConnectionReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectionReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener{
            finish()
        }

        // A missing extra makes getStringExtra return null, and calling toString on that null
        // gives the text "null", so that word is what the screen shows.
        val serverId = intent.getStringExtra("SERVER_ID").toString()
        val country = intent.getStringExtra("COUNTRY").toString()
        val city = intent.getStringExtra("CITY").toString()
        val duration = intent.getStringExtra("DURATION").toString()
        val totalDownload = intent.getStringExtra("TOTAL_DOWNLOAD").toString()
        val totalUpload = intent.getStringExtra("TOTAL_UPLOAD").toString()
        val fastestDownload = intent.getStringExtra("FASTEST_DOWNLOAD").toString()
        val fastestUpload = intent.getStringExtra("FASTEST_UPLOAD").toString()

        binding.serverIdText.text = serverId
        binding.countryText.text = country
        binding.cityText.text = city
        binding.durationText.text = duration
        binding.totalDownloadText.text = totalDownload
        binding.totalUploadText.text = totalUpload
        binding.fastestDownloadText.text = fastestDownload
        binding.fastestUploadText.text = fastestUpload

        //get flag
        val flag = SquareFlagSelector.a(CountryCodes().getCodeForCountry(country))
        // The flag lookup takes the country text exactly as passed in, so a missing COUNTRY extra
        // means the lookup is made with "null".
        binding.flagImage.setImageResource(flag)

        // The banner needs both conditions at once: flags turned off and banner ads turned on;
        // otherwise no AdView is created and the container stays empty.
        if(!Global.isFlagEnabled && Global.bannerAdEnabled){

            val mAdView = AdView(this)
            mAdView.adSize = AdSize.BANNER
            // The live unit id is used only when adsLiveMode is exactly "1" and that id is not
            // empty. For example, mode "1" with an empty id, or mode "0", falls back to the test
            // id.
            val adUnitId = if (Global.adsLiveMode  == "1" && Global.bannerAdUnitId.toString().isNotEmpty()) Global.bannerAdUnitId.toString() else  Global.testBannerAdUnitId.toString()
            mAdView.adUnitId = (adUnitId)
            val adRequestBuilder = AdRequest.Builder()
            mAdView.loadAd(adRequestBuilder.build())
            val adContainer = findViewById<FrameLayout>(R.id.adContainer)
            adContainer.addView(mAdView)
        }
    }
}
