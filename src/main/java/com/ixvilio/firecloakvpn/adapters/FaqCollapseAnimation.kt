/*
 * Shrinks a view's height linearly from startHeight to zero and hides the view when the animation
 * ends.
 */
package com.ixvilio.firecloakvpn.adapters

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class FaqCollapseAnimation(private val view: View, private val startHeight: Int) : Animation() {

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // For example, startHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
            view.layoutParams.height = startHeight - (startHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }
}
