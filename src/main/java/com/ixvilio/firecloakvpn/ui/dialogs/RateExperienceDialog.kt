package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixvilio.firecloakvpn.R

/**
 * The rating sheet's reaction to a tapped star.
 */
object RateExperienceDialog {

    /**
     * The stars come in rating order and the tapped one is the only one carrying a colour filter
     * (RatingStarClickListener sets it). Every star up to it is tinted and the filter is cleared
     * again, so the next tap is found the same way. A good rating (isGood) offers the store page on
     * the rate button; a poor one only closes the prompt.
     */
    fun updateRatingStars(
        title: AppCompatTextView,
        subtitle: AppCompatTextView,
        star1: AppCompatImageView,
        star2: AppCompatImageView,
        star3: AppCompatImageView,
        star4: AppCompatImageView,
        rateButton: AppCompatTextView,
        cancelButton: AppCompatTextView,
        context: Context,
        dialog: Dialog,
        isGood: Boolean
    ) {
        val stars = listOf(star1, star2, star3, star4)
        // Gives -1 when no star carries a filter, and then no star is tinted.
        val tapped = stars.indexOfFirst { it.colorFilter != null }
        val tint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.t2))
        stars.forEachIndexed { index, star ->
            star.clearColorFilter()
            // The filter is cleared on every star, so after this only a later tap leaves one for
            // indexOfFirst to find.
            star.imageTintList = if (index <= tapped) tint else null
        }
        title.text = context.getString(if (isGood) R.string.rate_good_title else R.string.rate_poor_title)
        subtitle.text = context.getString(if (isGood) R.string.rate_good_message else R.string.rate_poor_message)
        rateButton.visibility = View.VISIBLE
        // The listener gets 1 for a good rating and 0 for a poor one.
        rateButton.setOnClickListener(RatePromptClickListener(context, dialog, if (isGood) 1 else 0))
        cancelButton.visibility = View.VISIBLE
    }
}
