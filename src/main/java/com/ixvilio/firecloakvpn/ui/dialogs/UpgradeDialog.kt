/*
 * Shows a full-screen upgrade dialog and, when rewarded ads are on, drives a rewarded-ad flow
 * whose result is running the caller's callback. The nested callbacks share the outer instance's
 * fields as state: the loaded ad, a 9-second fallback timer, and the timerExpired, closed and
 * rewardRequested flags. A load result cancels the timer. A failure runs the callback directly,
 * while a loaded ad is shown unless the dialog was closed. When the shown ad closes, the callback
 * runs only if rewardRequested is set; otherwise a toast appears. Each path checks timerExpired so
 * the callback does not run again after the timer has already run it.
 */
package com.ixvilio.firecloakvpn.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.ServerApplyListener
import com.ixvilio.firecloakvpn.adapters.UpdateDialogClickListener
import com.ixvilio.firecloakvpn.utils.Global

class UpgradeDialog {
    /**
     * Assigned only in show. The nested callbacks dismiss it, so show must run before any of them
     * fires, or a lateinit access exception is thrown.
     */
    lateinit var upgradeDialog: Dialog
    /**
     * Checked when the ad is dismissed: the callback runs only if this is true, and it is reset to
     * false once used.
     */
    var rewardRequested = false
    /**
     * Set when the fallback timer finishes. Every later ad path checks it so the callback is not
     * run a second time.
     */
    var timerExpired = false

    var rewardedAd: RewardedAd? = null
    /**
     * When true, a newly loaded ad is kept in rewardedAd but never shown.
     */
    var closed = false

    /**
     * Both load outcomes cancel this and set it to null, so a load that finishes within 9 seconds
     * stops the fallback.
     */
    var admobTimer: CountDownTimer? = null
    /**
     * Set by show. It is cast to Activity to present the ad and used for the toast, so it must be
     * an Activity.
     */
    var context: Context? = null

    // Fallback timer: once it runs out the dialog is closed and the callback runs without an ad
    class AdmobTimer(private val dialog: UpgradeDialog, private val callback: () -> Unit):
        CountDownTimer(9000, 1000) {

        /**
         * With 9000 ms total and a 1000 ms interval, this fires about nine seconds after the timer
         * starts, after roughly one logged tick per second.
         */
        override fun onFinish() {
            dialog.timerExpired = true
            dialog.upgradeDialog.dismiss()
            callback()
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.d("ADMOB_TAG", "Auto start in $millisUntilFinished")
        }
    }

    class ShowRewardedAdCallback(private val dialog: UpgradeDialog, private val callback: () -> Unit): RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d("ADMOB_TAG", "Rewarded Ad: $loadAdError")
            dialog.rewardedAd = null

            // The timer is cancelled before the timerExpired check, so it cannot fire the callback
            // after this branch has run it.
            dialog.admobTimer?.cancel()
            dialog.admobTimer = null

            if (!dialog.timerExpired) {
                dialog.upgradeDialog.dismiss()
                callback()
            }
        }

        override fun onAdLoaded(ad: RewardedAd) {
            Log.d("ADMOB_TAG", "Rewarded Ad was loaded.")
            dialog.rewardedAd = ad

            dialog.admobTimer?.cancel()
            dialog.admobTimer = null

            // If the dialog was already closed, the ad stays loaded but nothing is shown and the
            // callback does not run.
            if (!dialog.closed) {
                dialog.rewardedAd?.fullScreenContentCallback = RewardedAdListener(dialog, callback)

                if (dialog.rewardedAd != null) {
                    // The callback does not run here; it waits for RewardedAdListener to report
                    // that the full-screen ad closed.
                    dialog.rewardedAd?.show(dialog.context as Activity, UpgradeRewardListener(dialog, 1))
                } else if (!dialog.timerExpired) {
                    dialog.upgradeDialog.dismiss()
                    callback()
                }
            }
        }
    }

    /**
     * Full-screen callbacks for the shown ad. Each end state clears rewardedAd because a rewarded
     * ad can only be shown once.
     */
    class RewardedAdListener(private val dialog: UpgradeDialog, private val callback: () -> Unit):
        FullScreenContentCallback() {
        override fun onAdClicked() {
            Log.d("ADMOB_TAG", "Rewarded Ad was clicked.")
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d("ADMOB_TAG", "Rewarded Ad dismissed fullscreen content.")
            dialog.rewardedAd = null
            dialog.upgradeDialog.dismiss()

            // For example, if rewardRequested was set before the ad closed and the timer had not
            // fired, the callback runs once and the flag resets. If the ad closed without it, the
            // toast is shown instead.
            if (dialog.rewardRequested && !dialog.timerExpired) {
                dialog.rewardRequested = false
                callback()
            } else {
                Toast.makeText(dialog.context!!, dialog.context!!.getString(R.string.ad_failed), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            Log.e("ADMOB_TAG", "Rewarded Ad failed to show fullscreen content.")
            dialog.rewardedAd = null

            // A show failure is handled like a load failure: the dialog closes and the callback
            // runs unless the timer already ran it.
            if (!dialog.timerExpired) {
                dialog.upgradeDialog.dismiss()
                callback()
            }
        }

        override fun onAdImpression() {
            Log.d("ADMOB_TAG", "Rewarded Ad recorded an impression.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("ADMOB_TAG", "Rewarded Ad showed fullscreen content.")
        }
    }

    // Builds and shows the upgrade dialog
    fun show(context: Context, callback: () -> Unit) {
        // Kept because the ad callbacks run after show has returned and need it.
        this.context = context

        upgradeDialog = Dialog(context)
        upgradeDialog.setContentView(R.layout.dialog_upgrade)
        // The window fills the screen with a transparent background, so outside_layout covers the
        // area around the content and clicks on it act as outside taps.
        upgradeDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        upgradeDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
        upgradeDialog.setCancelable(true)
        upgradeDialog.setCanceledOnTouchOutside(true)
        upgradeDialog.show()

        val btnProceed: MaterialButton = upgradeDialog.findViewById(R.id.upgrade_button)
        val btnWatchAd: MaterialButton = upgradeDialog.findViewById(R.id.watch_ad)
        val btnBack: AppCompatImageView = upgradeDialog.findViewById(R.id.back_arrow)

        val outsideLayout: ConstraintLayout = upgradeDialog.findViewById(R.id.outside_layout)
        val contentLayout: ConstraintLayout = upgradeDialog.findViewById(R.id.content_layout)
        val progressIndicator: CircularProgressIndicator = upgradeDialog.findViewById(R.id.progress_indicator)

        // Giving content_layout its own click listener makes it consume taps, so they do not reach
        // outsideLayout's close listener.
        contentLayout.setOnClickListener(DialogClickListener(11))

        // Every dismissal goes through this listener, including those from the timer and the ad
        // callbacks.
        upgradeDialog.setOnDismissListener(UpgradeDismissListener(this))

        // The outside area and the back arrow share this close listener, told apart by 0 and 1.
        outsideLayout.setOnClickListener(UpgradeCloseClickListener(this, 0))

        btnProceed.setOnClickListener(UpdateDialogClickListener(6, this, context))

        // With rewarded ads off, the watch button is hidden and the callback given to show is not
        // attached to anything here.
        if (!Global.rewardedAdEnabled) {
            btnWatchAd.visibility = View.GONE
        } else {
            btnWatchAd.setOnClickListener(
                ServerApplyListener(btnProceed, btnWatchAd, progressIndicator, this, callback, 1)
            )
        }

        btnBack.setOnClickListener(UpgradeCloseClickListener(this, 1))
    }
}
