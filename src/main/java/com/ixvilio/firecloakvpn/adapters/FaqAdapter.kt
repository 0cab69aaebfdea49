package com.ixvilio.firecloakvpn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.models.FaqItem
import com.ixvilio.firecloakvpn.ui.views.FaqActivity

import kotlin.jvm.internal.Ref

class FaqAdapter(
    private val faqList: ArrayList<FaqItem>,
    val context: FaqActivity
) : RecyclerView.Adapter<FaqAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return faqList.size
    }

    /**
     * Each bind makes new animation state refs and closes the row, so a recycled holder starts
     * with no rotation and not animating.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            val faqLayout = faqList[position]
            val isOpen = Ref.BooleanRef()
            val rotateAngle = Ref.FloatRef()

            //Set FAQ Q/A
            questionText.text = faqLayout.question
            answerText.text = faqLayout.answer
            // A recycled holder may still show an earlier row's open answer; the new refs say closed.
            answerText.visibility = View.GONE
            arrowIcon.rotation = 0f
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.tonalDeep))

            // The listener owns the refs, so every row's expand state is private to that row until
            // it is rebound.
            container.setOnClickListener(
                FaqToggleClickListener(rotateAngle, this, this@FaqAdapter, isOpen)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558487, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(2131362145)
        val questionText: TextView = itemView.findViewById(2131362538)
        val answerText: TextView = itemView.findViewById(2131362471)
        val arrowIcon: ImageView = itemView.findViewById(2131362091)
    }
}
