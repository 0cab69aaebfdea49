/*
 * Handles intro-screen clicks by the action code given at construction: 1 and 2 store SHOW_INTRO
 * as false and close the activity, while 0 and any other value move the pager forward one page.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.view.View
import com.ixvilio.firecloakvpn.utils.SharedPreference

class IntroClickListener(
    private val activity: IntroActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val current = activity.bind.viewPager.currentItem
                val tab = current + 1
                val adapterCount = activity.bind.viewPager.adapter?.itemCount ?: 0
                // On the last of three pages, tab is 3, which is not below 3, so the pager stays
                // put; a null adapter counts as zero pages and nothing moves.
                if (tab < adapterCount) activity.bind.viewPager.currentItem = tab
            }
            1 -> {
                SharedPreference.saveBoolean(activity, "SHOW_INTRO", false)
                activity.finish()
            }
            2 -> {
                SharedPreference.saveBoolean(activity, "SHOW_INTRO", false)
                activity.finish()
            }
            else -> {
                val current = activity.bind.viewPager.currentItem
                val tab = current + 1
                val adapterCount = activity.bind.viewPager.adapter?.itemCount ?: 0
                if (tab < adapterCount) activity.bind.viewPager.currentItem = tab
            }
        }
    }
}
