/*
 * Binds a list of steps, each an image resource and a description, into pages inflated from
 * adapter_step, one page per list entry.
 */
package com.ixvilio.firecloakvpn.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.Steps

/**
 * The adapter is open for subclassing and reads the caller's steps list directly, so changes to
 * that list appear only after the adapter is notified.
 */
open class StepsPagerAdapter(
    context: Context,
    private val steps: ArrayList<Steps>
) :
    RecyclerView.Adapter<StepsPagerAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image_step)
        val titleText: TextView = view.findViewById(R.id.text_title_step)
    }

    override fun getItemCount(): Int {
        return steps.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.adapter_step,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // step must be a valid drawable resource id, otherwise the lookup fails when the page
        // is bound.
        holder.imageView.setImageResource(steps[position].step)
        // The image and the text are both set on every bind, so a recycled page shows only the
        // current step.
        holder.titleText.text = steps[position].description
    }
}
