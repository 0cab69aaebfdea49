/*
 * Drives the main screen's animations with ObjectAnimator and AnimatorSet. Companion helpers fade
 * or slide views that are passed in. Instance methods work on the ActivityMainBinding views and
 * read strings and colors through context, so both lateinit fields must be set before any instance
 * method or inner listener runs. The eye blink uses two self-restarting animators kept in fields,
 * which their end listeners start again. A notification shows through a one-shot layout listener
 * registered before its text is set, and hides via hideNotification or a three-second timer.
 */
package com.ixvilio.firecloakvpn.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ScrollView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.databinding.ActivityMainBinding

class Animate {

    /**
     * Must be assigned before the listeners or notification methods run, since they read strings
     * and colors through it.
     */
    lateinit var context: Context
    lateinit var binding: ActivityMainBinding
    /**
     * Held in fields so the restart listeners can start them again; each listener starts whatever
     * animator the field holds when it fires.
     */
    var eyeAnimator: ObjectAnimator? = null
    var eyeDelayedAnimator: ObjectAnimator? = null
    private var offset = 0f

    companion object {
        // Fades the view in or out
        fun fadeView(view: View, visible: Boolean) {
            // Alpha always starts from the fixed start value, so a half-faded view snaps to 0 or 1
            // first; visibility is left unchanged.
            val animator = if (visible) {
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            } else {
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            }
            animator.duration = 500
            animator.start()
        }

        // Slides the scroll view and the logo card together
        fun slideViews(connected: Boolean, scrollView: ScrollView, logo: MaterialCardView) {
            val animatorSet = AnimatorSet()
            // Alpha is reset here because the slide alone would not make a faded-out list visible
            // again.
            scrollView.alpha = 1f
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 400

            // When connected, the list rises from one own height below into place; otherwise it
            // drops down by its height.
            val translate = if (connected) {
                ObjectAnimator.ofFloat(scrollView, "translationY", (scrollView.height + 0f), 0f)
            } else {
                ObjectAnimator.ofFloat(
                        scrollView, "translationY", 0f, (scrollView.height + 0f))
            }

            // The logo moves by the list height plus its own: a 600 px list and a 200 px logo give
            // 0 to -800 when connected and -800 to 0 when not, in step with the list over the same
            // 400 ms.
            val translateLogo = if (connected) {
                ObjectAnimator.ofFloat(
                        logo,
                        "translationY",
                        0f,
                        (-(scrollView.height + logo.height + 0f)))
            } else {
                ObjectAnimator.ofFloat(
                        logo,
                        "translationY",
                        (-(scrollView.height + logo.height + 0f)),
                        0f)
            }
            animatorSet.playTogether(translate, translateLogo)
            animatorSet.start()
        }
    }

    // Reveals a hidden view by sliding it up from one own height below into place
    fun slideUp(view: View) {
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "translationY", view.height + 0f, 0f)
        animator.duration = 400
        animator.start()
    }

    // Starts the open eyes blinking: a single blink repeating after a pause, and a double blink
    // that first runs at once and then every 2000 ms
    fun startEyeAnimation() {
        // startDelay applies on every start, so each restart waits 4000 ms again, giving one 300
        // ms blink roughly every 4.3 s.
        eyeAnimator = ObjectAnimator.ofFloat(binding.ivLogoOpenEyes, "scaleY", 1f, 0.1f, 1f).apply {
            duration = 300
            startDelay = 4000
            addListener(RestartEyeAnimatorListener())
            start()
        }
        // Has no delay on its first run; EyeDelayedStartListener is added before
        // RestartEyeDelayedListener so the 2000 ms delay is set before the restart, giving a 600
        // ms double blink about every 2.6 s.
        eyeDelayedAnimator = ObjectAnimator.ofFloat(binding.ivLogoOpenEyes, "scaleY", 1f, 0.1f, 1f, 0.1f, 1f).apply {
            duration = 600
            addListener(EyeDelayedStartListener())
            addListener(RestartEyeDelayedListener())
            start()
        }
    }

    /**
     * When the animation it listens to ends, toggles the upload label: only an alpha of exactly 0
     * counts as hidden and fades in; any other value fades out over 350 ms.
     */
    inner class DirectionOpacityListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            val fade: ObjectAnimator =
                    if (binding.upload.alpha == 0f) {
                        ObjectAnimator.ofFloat(binding.upload, "alpha", 0f, 1f)
                    } else {
                        ObjectAnimator.ofFloat(binding.upload, "alpha", 1f, 0f)
                    }
            fade.duration = 350
            fade.start()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * When the animation ends, swaps each transfer label between its real and masked string; text
     * matching neither becomes the real string.
     */
    inner class DirectionChangeListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            if (binding.upload.text == context.resources.getString(R.string.real_upload)) {
                binding.upload.text = context.resources.getString(R.string.masked_upload)
            } else {
                binding.upload.text = context.resources.getString(R.string.real_upload)
            }
            if (binding.download.text == context.resources.getString(R.string.real_download)) {
                binding.download.text = context.resources.getString(R.string.masked_download)
            } else {
                binding.download.text = context.resources.getString(R.string.real_download)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    // Restarts the eye animator when it ends
    inner class RestartEyeAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)

            // Starting from inside the end callback runs it again, including its 4000 ms start
            // delay.
            eyeAnimator!!.start()
        }
    }

    // Restarts the delayed eye animator when it ends
    inner class RestartEyeDelayedListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)
            eyeDelayedAnimator!!.start()
        }
    }

    // Sets the start delay of the delayed eye animator
    inner class EyeDelayedStartListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            super.onAnimationEnd(animator)

            // Only affects runs after the first, which starts immediately.
            eyeDelayedAnimator!!.startDelay = 2000
        }
    }

    /**
     * The listener is added before the text changes, so the layout pass that the new text causes
     * triggers it with the measured height; each call adds its own listener, which removes itself
     * after one run.
     */
    fun showNotification(notification: String, state: Notification, fade: Boolean) {
        val vto = binding.notificationLayout.viewTreeObserver
        vto.addOnGlobalLayoutListener(ShowNotificationListener(state, this, fade))
        binding.notificationText.text = notification
    }

    private class ShowNotificationListener(
            private val state: Notification,
            private val animate: Animate,
            private val fade: Boolean
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val binding = animate.binding
            val resources = animate.context.resources

            // The color is set on every call, even when the notification is already showing and no
            // animation follows.
            when (state) {
                Notification.STATUS_ERROR -> {
                    binding.notificationLayout.setBackgroundColor(
                            ResourcesCompat.getColor(
                                    resources, R.color.notification_danger_color, null))
                }
                Notification.STATUS_DEFAULT -> {
                    binding.notificationLayout.setBackgroundColor(
                            ResourcesCompat.getColor(
                                    resources, R.color.notification_warning_color, null))
                }
                Notification.STATUS_SUCCESS -> {
                    binding.notificationLayout.setBackgroundColor(
                            ResourcesCompat.getColor(
                                    resources, R.color.notification_success_color, null))
                }
            }
            val animatorSet = AnimatorSet()
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 300

            // Only animates when not fully shown. With a single value, translationY goes from its
            // current value to the view's height, for example 0 to 120 for a 120 px layout, which
            // hideNotification reverses.
            if (binding.notificationLayout.alpha < 1) {
                val translate =
                        ObjectAnimator.ofFloat(
                                binding.notificationLayout,
                                "translationY",
                                binding.notificationLayout.height + 0f)
                // This local shadows the fade parameter only inside this block; the check below
                // reads the Boolean parameter.
                val fade = ObjectAnimator.ofFloat(binding.notificationLayout, View.ALPHA, 0f, 1f)
                fade.addUpdateListener(FadeListener())
                animatorSet.playTogether(translate, fade)
                animatorSet.start()
            }

            // The timer starts even when no animation ran, so repeated calls can leave several
            // timers pending; each hides only if alpha is exactly 1 when it finishes.
            if (fade) { // Notification invisible after some time
                FadeTimer(animate).start()
            }
            // Removed here so this setup runs once per showNotification call, not on every later
            // layout.
            binding.notificationLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    fun hideNotification() {
        // The exact check means a call during the show animation, or on a hidden view, does
        // nothing.
        if (binding.notificationLayout.alpha == 1f) {
            val animatorSet = AnimatorSet()
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 300

            val translate =
                    ObjectAnimator.ofFloat(
                            binding.notificationLayout,
                            "translationY",
                            binding.notificationLayout.height + 0f,
                            0f)
            val fade = ObjectAnimator.ofFloat(binding.notificationLayout, View.ALPHA, 1f, 0f)
            // Sets the layout to GONE once the alpha reaches 0.
            fade.addUpdateListener(FadeListener())
            animatorSet.playTogether(translate, fade)
            animatorSet.start()
        }
    }

    /**
     * Counts 3000 ms; the 1000 ms ticks are ignored.
     */
    private class FadeTimer(private val animate: Animate) : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            if (animate.binding.notificationLayout.alpha == 1f) {
                animate.hideNotification()
            }
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * The casts assume an ObjectAnimator on a View with Float values. A fade-in from 0 is GONE on
     * its first frame and VISIBLE after that.
     */
    internal class FadeListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Remove the view from the layout while it is fully transparent
            if ((animation.animatedValue as Float) == 0f) {
                ((animation as ObjectAnimator).target as View).visibility = View.GONE
            } else {
                ((animation as ObjectAnimator).target as View).visibility = View.VISIBLE
            }
        }
    }
}
