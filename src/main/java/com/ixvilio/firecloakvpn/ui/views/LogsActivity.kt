/*
 * Displays the shared log list in a RecyclerView and follows it as new entries arrive through
 * "connectionState" local broadcasts. onCreate gives the back and clear buttons a
 * LogsClickListener each, with an action code, and binds a LogAdapter over Global.logLines. It
 * then registers the receiver, and onDestroy unregisters it.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.LogAdapter
import com.ixvilio.firecloakvpn.utils.Global

/**
 * Shows Global.logLines and keeps the view scrolled to the newest entry whenever a
 * "connectionState" local broadcast arrives.
 */
class LogsActivity : AppCompatActivity() {

    /**
     * Action codes handed to LogsClickListener so it can tell the two buttons apart: 0 for back, 1
     * for clear.
     */
    companion object {
        const val ACTION_BACK = 0
        const val ACTION_CLEAR = 1
    }

    lateinit var logsRecyclerView: RecyclerView
    lateinit var adapter: LogAdapter

    /**
     * Reacts only to intents that carry a "state" extra and reports the last index as newly
     * inserted. With three lines that is index 2. An empty list is skipped so index -1 is never
     * used.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (intent.getStringExtra("state") != null) {
                    if (Global.logLines.size > 0) {
                        logsRecyclerView.scrollToPosition(Global.logLines.size - 1)
                        adapter.notifyItemInserted(Global.logLines.size - 1)
                    }
                }
            } catch (e: IllegalArgumentException) {
                Log.e("Error: ", e.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logs)
        logsRecyclerView = findViewById(R.id.user_logs_recycler_view)
        val backButton = findViewById<ImageView>(R.id.back_button)
        val clearButton = findViewById<ImageView>(R.id.clear_button)

        backButton.setOnClickListener(
            LogsClickListener(
                this,
                ACTION_BACK
            )
        )

        clearButton.setOnClickListener(
            LogsClickListener(
                this,
                ACTION_CLEAR
            )
        )

        try {
            // The receiver computes positions from Global.logLines, the same list handed to the
            // adapter here.
            adapter = LogAdapter(Global.logLines)
            logsRecyclerView.adapter = adapter
            val linearLayoutManager = LinearLayoutManager(this)
            logsRecyclerView.layoutManager = linearLayoutManager
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Error: ", e.toString())
        }
        // Registered after the view and adapter fields are assigned, because the receiver reads
        // both.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                broadcastReceiver,
                IntentFilter("connectionState")
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the manager stops delivering to this
        // destroyed activity's receiver.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(broadcastReceiver)
    }
}
