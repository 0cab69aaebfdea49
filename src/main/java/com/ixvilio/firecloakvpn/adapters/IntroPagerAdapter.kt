/*
 * Binds a list of intro pages, each a Lottie animation with a title and subtitle, into views
 * inflated from adapter_intro, one page per list entry.
 */
package com.ixvilio.firecloakvpn.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.Intro

/**
 * The adapter reads the caller's list directly, so later changes to it show only after the caller
 * notifies the adapter.
 */
open class IntroPagerAdapter(
    context: Context,
    private val intros: ArrayList<Intro>
) :
    RecyclerView.Adapter<IntroPagerAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val animationView: LottieAnimationView = view.findViewById(R.id.animation_view_intro)
        val titleText: TextView = view.findViewById(R.id.text_title_intro)
        val subtitleText: TextView = view.findViewById(R.id.text_subtitle_intro)
    }

    override fun getItemCount(): Int {
        return intros.size
    }

    /**
     * attachToRoot is false because RecyclerView adds the inflated view to the parent itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.adapter_intro,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All three views are set on every bind, so a recycled page never keeps the previous
        // page's animation or text.
        holder.animationView.setAnimation(intros[position].animation)
        holder.titleText.text = intros[position].title
        holder.subtitleText.text = intros[position].subtitle
    }
}
