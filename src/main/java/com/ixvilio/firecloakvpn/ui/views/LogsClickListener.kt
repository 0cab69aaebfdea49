/*
 * Handles the logs screen's buttons: action 0 closes the activity, and any other action empties
 * the shared Global.logLines list and updates the activity's list view to match.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.utils.Global

class LogsClickListener(
    private val activity: LogsActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.finish()
            }
            else -> {
                try {
                    // The size is read before clearing so the adapter can be told exactly which
                    // rows vanished; with 5 lines it is told that positions 0 through 4 were
                    // removed.
                    val size = Global.logLines.size
                    Global.logLines.clear()
                    activity.logsRecyclerView.recycledViewPool.clear()
                    if (size > 0) {
                        activity.adapter.notifyItemRangeRemoved(0, size)
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.cleaned_all),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // When there was nothing to clear, the screen is recreated by finishing
                        // this activity and starting a new LogsActivity.
                        activity.finish()
                        activity.startActivity(Intent(activity, LogsActivity::class.java))
                    }
                } catch (exception: IndexOutOfBoundsException) {
                    Log.e("Error: ", exception.toString())
                }
            }
        }
    }
}
