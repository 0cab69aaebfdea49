/*
 * Runs a three-page intro pager built from string resources, with a tab strip that acts as a page
 * indicator. The single button and the skip link each get an IntroClickListener with a mode
 * number. The page-change callback swaps the button's text and listener so it behaves one way on
 * the last page and another way before it. When the activity is finishing, onPause plays a
 * slide-out animation.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.IntroPagerAdapter
import com.ixvilio.firecloakvpn.databinding.ActivityIntroBinding
import com.ixvilio.firecloakvpn.models.Intro

class IntroActivity : AppCompatActivity() {

    /**
     * Public and lateinit: it is set in onCreate before anything reads it, so reading it earlier
     * would throw.
     */
    lateinit var bind: ActivityIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(bind.root)

        //Set Pager Adapter
        val intros = ArrayList<Intro>()
        // Each Intro takes a header, a message and a message ending, in that order. The pages
        // appear at positions 0, 1 and 2 in the order they are added.
        intros.add(
            Intro(
                getString(R.string.intro_1_header),
                getString(R.string.intro_1_message),
                getString(R.string.intro_1_message_end)
            )
        )
        intros.add(
            Intro(
                getString(R.string.intro_2_header),
                getString(R.string.intro_2_message),
                getString(R.string.intro_2_message_end)
            )
        )
        intros.add(
            Intro(
                getString(R.string.intro_3_header),
                getString(R.string.intro_3_message),
                getString(R.string.intro_3_message_end)
            )
        )

        val introPagerAdapter = IntroPagerAdapter(this, intros)
        bind.viewPager.adapter = introPagerAdapter

        //Set TabLayout
        val tabLayoutMediator = TabLayoutMediator(bind.tabLayout, bind.viewPager) { _, _ ->  }
        // The config lambda is empty, so the tabs are plain indicators with no text. attach must
        // be called, or the tab strip never gets tabs that follow the pager.
        tabLayoutMediator.attach()

        // Set up front so the button already works on the first page, before any page change has
        // happened.
        bind.button.setOnClickListener(IntroClickListener(this, 0))

        bind.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The test compares against one less than the adapter's value, or -1 with no
                // adapter. On the last page the skip link is hidden and the button finishes the
                // intro (back to the main screen underneath); on the others it advances one page.
                if (bind.viewPager.currentItem == (bind.viewPager.adapter?.itemCount ?: 0) - 1) {
                    // With the three pages above, itemCount is 3, so this branch runs only when
                    // position 2 is selected.
                    bind.textView.visibility = View.GONE
                    bind.button.text = getString(R.string.get_started)
                    // Each selection gives the button a new listener in place of the old one, so
                    // only the mode chosen last is in effect.
                    bind.button.setOnClickListener(IntroClickListener(this@IntroActivity, 2))
                } else {
                    bind.textView.visibility = View.VISIBLE
                    bind.button.text = getString(R.string.next)
                    bind.button.setOnClickListener(IntroClickListener(this@IntroActivity, 0))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        //If User Clicks the Skip Button: the intro is not shown again
        bind.textView.setOnClickListener(IntroClickListener(this, 1))
    }

    /**
     * The isFinishing check makes the slide-out play only when the activity is closing, not when
     * another screen covers it. An enter animation of 0 means the screen underneath appears with
     * no animation of its own.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing)
            overridePendingTransition(0, R.anim.slide_out_right)
    }
}
