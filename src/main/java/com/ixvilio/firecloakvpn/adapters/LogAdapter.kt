/*
 * Shows log messages, one TextView row per CharSequence, read straight from the caller's list, so
 * the adapter must be notified when that list changes.
 */
package com.ixvilio.firecloakvpn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R

class LogAdapter(
    private val logList: ArrayList<CharSequence>,
) : RecyclerView.Adapter<LogAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val messageText: TextView = view.findViewById(R.id.text_message)
    }

    override fun getItemCount() = logList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_log, parent, false),
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Assigning the CharSequence itself keeps any styling spans it carries.
        holder.messageText.text = logList[position]
    }
}
