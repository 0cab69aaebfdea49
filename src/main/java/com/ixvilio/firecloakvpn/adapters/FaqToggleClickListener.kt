/*
 * Toggles one FAQ row between collapsed and expanded when it is tapped. The arrow angle and the
 * open flag live in Ref wrappers shared with whoever builds the listener, so each tap reads and
 * flips the same values. On open, the answer is measured at its parent's width, shrunk to one
 * pixel, made visible and grown by FaqExpandAnimation. On close, FaqCollapseAnimation shrinks it
 * from its current measured height. The container background cross-fades between gentianBlue and
 * tonalDeep in the direction that matches the new state.
 */
package com.ixvilio.firecloakvpn.adapters

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvilio.firecloakvpn.R
import kotlin.jvm.internal.Ref

class FaqToggleClickListener (
    private val rotationAngle: Ref.FloatRef,
    private val holder: FaqAdapter.ViewHolder,
    private val adapter: FaqAdapter,
    private val isOpen: Ref.BooleanRef
    ) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Logic to toggle the arrow and the expand the relative answer
        rotationAngle.element = if (rotationAngle.element == 0.0f) -180f else 0f

        holder.arrowIcon.animate()
            .rotation(rotationAngle.element)
            .setDuration(200)
            .start()

        val context = adapter.context
        val toColor =
            arrayOf(
                ColorDrawable(ContextCompat.getColor(context, R.color.gentianBlue)),
                ColorDrawable(ContextCompat.getColor(context, R.color.tonalDeep))
            )
        val fromColor =
            arrayOf(
                ColorDrawable(ContextCompat.getColor(context, R.color.tonalDeep)),
                ColorDrawable(ContextCompat.getColor(context, R.color.gentianBlue))
            )
        // isOpen is read before it is changed, so this branch collapses a row that was open, and
        // the flag is written only after the animation starts.
        if (isOpen.element) {
            val finalHeight = holder.answerText.measuredHeight
            val collapseAnim = FaqCollapseAnimation(holder.answerText, finalHeight)
            collapseAnim.duration = 400
            holder.answerText.startAnimation(collapseAnim)
            // A new TransitionDrawable is set on every tap, and startTransition fades from its
            // first layer to its second over 400 ms; here that goes from gentianBlue to tonalDeep,
            // and the expand branch goes the other way.
            holder.container.background = TransitionDrawable(toColor)
            holder.container.background.let {
                (it as TransitionDrawable).startTransition(400)
            }
            isOpen.element = false
        } else {
            holder.container.background = TransitionDrawable(fromColor)
            holder.container.background.let {
                (it as TransitionDrawable).startTransition(400)
            }

            val container = holder.answerText.parent as View
            // An exact parent width with an unspecified height gives the full wrapped height of
            // the text, which the expand animation grows toward.
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY)
            val wrapContentSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            holder.answerText.measure(widthMeasureSpec, wrapContentSpec)
            val finalHeight = holder.answerText.measuredHeight

            // Starting from one pixel before the view becomes visible keeps it from showing at
            // full height ahead of the first animation frame.
            holder.answerText.layoutParams.height = 1
            holder.answerText.visibility = View.VISIBLE
            val expandAnim = FaqExpandAnimation(holder.answerText, finalHeight)
            expandAnim.duration = 400
            holder.answerText.startAnimation(expandAnim)
            isOpen.element = true
        }
    }

}
