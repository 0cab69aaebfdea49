/*
 * Grows a view's height linearly from zero to targetHeight, then switches it to wrap-content.
 */
package com.ixvilio.firecloakvpn.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class FaqExpandAnimation(private val view: View, private val targetHeight: Int) : Animation() {

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, targetHeight 200 at 0.5 gives 100. At the end, wrap-content lets the view
        // resize later.
        view.layoutParams.height = if (interpolatedTime == 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (targetHeight * interpolatedTime).toInt()
        }
        view.requestLayout()
    }
}
