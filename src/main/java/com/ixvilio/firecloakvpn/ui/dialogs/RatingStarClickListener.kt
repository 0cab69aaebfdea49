/*
 * Handles taps on the four rating stars. The clicked star is tinted, then
 * RateExperienceDialog.updateRatingStars receives all four stars in slot order, with the clicked
 * star at the slot given by its action. otherStar1 to otherStar3 fill the remaining slots in
 * order. The final flag is false for the first two slots and true for the last two.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixvilio.firecloakvpn.R

// The action is the index of the clicked star; the other stars are passed in rating order.
class RatingStarClickListener(
    private val clickedStar: AppCompatImageView,
    private val context : Context,
    private val title: AppCompatTextView,
    private val subtitle: AppCompatTextView,
    private val otherStar1: AppCompatImageView,
    private val otherStar2 : AppCompatImageView,
    private val otherStar3: AppCompatImageView,
    private val rateButton: AppCompatTextView,
    private val cancelButton: AppCompatTextView,
    private val ratingDialog: Dialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Example: action 2 passes otherStar1, otherStar2, clickedStar, otherStar3, so the clicked
        // view lands in the third slot. Any value other than 0, 1 or 2 takes the else branch and
        // uses the fourth slot.
        when (action) {
            0 -> {
                // Every branch applies the same colour resource with SRC_IN, which recolours the
                // star's opaque pixels and keeps its shape.
                clickedStar.setColorFilter(
                    ContextCompat.getColor(context, R.color.t2), PorterDuff.Mode.SRC_IN
                )
                RateExperienceDialog.updateRatingStars(title, subtitle, clickedStar, otherStar1, otherStar2, otherStar3, rateButton, cancelButton, context, ratingDialog, false)
            }
            1 -> {
                clickedStar.setColorFilter(
                    ContextCompat.getColor(context, R.color.t2), PorterDuff.Mode.SRC_IN
                )
                RateExperienceDialog.updateRatingStars(title, subtitle, otherStar1, clickedStar, otherStar2, otherStar3, rateButton, cancelButton, context, ratingDialog, false)
            }
            2 -> {
                clickedStar.setColorFilter(
                    ContextCompat.getColor(context, R.color.t2), PorterDuff.Mode.SRC_IN
                )
                RateExperienceDialog.updateRatingStars(title, subtitle, otherStar1, otherStar2, clickedStar, otherStar3, rateButton, cancelButton, context, ratingDialog, true)
            }
            else -> {
                clickedStar.setColorFilter(
                    ContextCompat.getColor(context, R.color.t2), PorterDuff.Mode.SRC_IN
                )
                RateExperienceDialog.updateRatingStars(title, subtitle, otherStar1, otherStar2, otherStar3, clickedStar, rateButton, cancelButton, context, ratingDialog, true)
            }
        }
    }
}
