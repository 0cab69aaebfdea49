/*
 * Builds the settings screen from stored preferences and connects its views to
 * SettingsClickListener and SettingsToggleListener instances, each given this activity and an
 * integer action code. onCreate inflates the binding, then calls SharedPreference.loadAllPrefs and
 * copies the theme, protocol, port and switch values into the views. Only after that does it
 * attach the toggle listeners. The public update and enable methods write values into the bound
 * views, so they need onCreate to have set binding first.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.databinding.ActivitySettingsBinding
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference

import java.util.Locale

class SettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; calling any method below before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySettingsBinding
    companion object {
        /**
         * Action code for the back view d; every other action code in this class is an integer
         * literal from 1 to 8.
         */
        private const val ACTION_BACK = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // GONE hides x and also frees its layout space.
        if (Global.isFlagEnabled) {
            binding.x.visibility = View.GONE
        }

        binding.d.setOnClickListener(SettingsClickListener(this, ACTION_BACK))
        binding.i.setOnClickListener(SettingsClickListener(this, 3))
        binding.l.setOnClickListener(SettingsClickListener(this, 4))
        binding.j.setOnClickListener(SettingsClickListener(this, 5))
        binding.f.setOnClickListener(SettingsClickListener(this, 6))
        binding.h.setOnClickListener(SettingsClickListener(this, 7))

        // Get latest preference
        SharedPreference.getInstance().loadAllPrefs(this)
        //Update theme
        val themeSet = SharedPreference.getInstance().themeAppearance
        // Only the icon is chosen here; the night mode itself is not applied. A stored value that
        // matches none of the three strings leaves e with its layout image.
        if (themeSet == getString(R.string.light)) {
            binding.e.setImageResource(R.drawable.round_light_mode_24)
        } else if (themeSet == getString(R.string.dark)) {
            binding.e.setImageResource(R.drawable.outline_dark_mode_24)
        } else if (themeSet == getString(R.string.system_default)) {
            binding.e.setImageResource(R.drawable.baseline_battery_saver_24)
        }

        //Update internet protocol
        updateInternetProtocol(SharedPreference.getInstance().vpnProtocol)

        //Update port
        val selectedPort = SharedPreference.getInstance().vpnPortSetting
        // The stored port string is shown exactly as saved, with no parsing or formatting.
        binding.w.text = selectedPort

        val allowBypass = SharedPreference.getInstance().allowBypass
        binding.n.isChecked = allowBypass

        val networkCheck = SharedPreference.getInstance().networkCheck
        binding.r.isChecked = networkCheck

        val connectionReport = SharedPreference.getInstance().connectionReport
        binding.q.isChecked = connectionReport

        val analytics = SharedPreference.getInstance().analytics
        binding.o.isChecked = analytics

        val pingTest = SharedPreference.getInstance().pingTest
        binding.s.isChecked = pingTest

        // When the flag is off, p is forced unchecked and disabled, and p, t and u are dimmed to
        // half alpha. In that case g gets click action 8 instead.
        if (Global.isFlagEnabled) {
            val autoConnect = SharedPreference.getInstance().autoConnect
            binding.p.isChecked = autoConnect
        } else {
            binding.p.isEnabled = false
            binding.t.alpha = 0.5F
            binding.u.alpha = 0.5F
            binding.p.alpha = 0.5F
            binding.p.isChecked = false

            binding.g.setOnClickListener(SettingsClickListener(this, 8))
        }

        setServerControlsEnabled(SharedPreference.getInstance().pingTest)
        // Runs after setServerControlsEnabled, so for ipUrlInput and a the networkCheck value wins over
        // pingTest; k's alpha follows it too, while ipUrlInput and a keep the alpha set from pingTest.
        setAdvancedControlsEnabled(SharedPreference.getInstance().networkCheck)


        // Switch states
        binding.p.setOnCheckedChangeListener(SettingsToggleListener(this, 2))
        // Every isChecked above is set before any toggle listener is attached, so restoring the
        // saved states fires none of them.
        binding.n.setOnCheckedChangeListener(SettingsToggleListener(this, 3))
        binding.r.setOnCheckedChangeListener(SettingsToggleListener(this, 4))
        binding.q.setOnCheckedChangeListener(SettingsToggleListener(this, 5))
        binding.o.setOnCheckedChangeListener(SettingsToggleListener(this, 0))
        binding.s.setOnCheckedChangeListener(SettingsToggleListener(this, 1))

        binding.a.setOnClickListener(SettingsClickListener(this, 1))
        binding.m.setOnClickListener(SettingsClickListener(this, 2))

    }

    /**
     * Each branch applies the night mode and updates e. A theme string matching none of the three
     * resources changes nothing.
     */
    fun updateTheme(theme: String) {
        if (theme == getString(R.string.light)) {
            // The light theme maps to MODE_NIGHT_NO, dark to MODE_NIGHT_YES and the system default
            // (battery saver icon) to MODE_NIGHT_FOLLOW_SYSTEM, as MainActivity applies them.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            binding.e.setImageResource(R.drawable.round_light_mode_24)
        } else if (theme == getString(R.string.dark)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            binding.e.setImageResource(R.drawable.outline_dark_mode_24)
        } else if (theme == getString(R.string.system_default)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            binding.e.setImageResource(R.drawable.baseline_battery_saver_24)
        }
    }

    /**
     * Locale.ENGLISH keeps the uppercase result independent of the device's default locale, so
     * "tcp" always shows as "TCP".
     */
    fun updateInternetProtocol(protocol: String) {
        binding.v.text = protocol.uppercase(Locale.ENGLISH)

    }

    /**
     * Writes w the same way onCreate does, without validating the value.
     */
    fun updatePort(vpnPort: String) {
        binding.w.text = vpnPort
    }

    /**
     * Sets enabled on k, ipUrlInput, s and a, but changes only k's alpha. A disabled s or a
     * therefore keeps whatever alpha it already had.
     */
    fun setAdvancedControlsEnabled(enabled: Boolean) {
        binding.k.isEnabled = enabled
        binding.ipUrlInput.isEnabled = enabled

        binding.s.isEnabled = enabled
        binding.a.isEnabled = enabled

        binding.k.alpha = if (enabled) 1.0F else 0.5F
    }

    /**
     * Sets enabled and alpha together for ipUrlInput and a. Every call, whether enabling or
     * disabling, replaces the field's text with the saved ipUrl, so unsaved typing is discarded.
     */
    fun setServerControlsEnabled(enabled: Boolean) {
        binding.ipUrlInput.isEnabled = enabled
        binding.a.isEnabled = enabled

        // Reloads preferences so the text shown in ipUrlInput is the latest saved ipUrl, even when called
        // from a toggle listener after onCreate.
        SharedPreference.getInstance().loadAllPrefs(this)
        val ipUrl = SharedPreference.getInstance().ipUrl
        binding.ipUrlInput.setText(ipUrl)
        // 1.0 when enabled and 0.5 when disabled, the same dimming value used for the flag-off
        // controls in onCreate.
        binding.ipUrlInput.alpha = if (enabled) 1.0F else 0.5F
        binding.a.alpha = if (enabled) 1.0F else 0.5F
    }


}
