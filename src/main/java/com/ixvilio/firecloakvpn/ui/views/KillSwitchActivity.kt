/*
 * Shows a three-step illustrated guide in a pager, with a tab strip as the page indicator, and
 * wires the action button and back button to KillSwitchClickListener. Each step pairs a drawable
 * with a text resource. The two buttons share one listener class and differ only in the mode
 * number passed to it, so what each does is decided by that listener, not here.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.StepsPagerAdapter
import com.ixvilio.firecloakvpn.models.Steps

class KillSwitchActivity: AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kill_switch)

        val viewPager = findViewById<ViewPager2>(R.id.vpager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val button = findViewById<MaterialButton>(R.id.button)
        val backButton = findViewById<ImageView>(R.id.backButton)

        //Set Pager Adapter
        val steps = ArrayList<Steps>()
        // Steps are added in display order, with image first and text second, so ks_1 with step 1
        // sits at pager position 0.
        steps.add(
            Steps(R.drawable.ks_1,
                getString(R.string.kill_switch_step_1)
            )
        )
        steps.add(
            Steps(R.drawable.ks_2,
                getString(R.string.kill_switch_step_2)
            )
        )
        steps.add(
            Steps(R.drawable.ks_3,
                getString(R.string.kill_switch_step_3)
            )
        )

        val stepsPagerAdapter = StepsPagerAdapter(this, steps)
        viewPager.adapter = stepsPagerAdapter

        //Set TabLayout
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { _,  _->
        }
        // The empty lambda leaves the tabs with no text. Without attach, the tab strip would not
        // follow the pager.
        tabLayoutMediator.attach()


        //Set Button Click Listener
        // Opens the system VPN settings, where the always-on VPN and kill switch are set.
        button.setOnClickListener(KillSwitchClickListener(this, 0))

        // Back goes through the same listener class with mode 1 instead of calling finish here.
        backButton.setOnClickListener(KillSwitchClickListener(this, 1))
    }

}
