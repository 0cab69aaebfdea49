/*
 * Binds subscription plans to RecyclerView rows, one row per plan in list order. On each bind it
 * looks in Global.sessionList for an entry that matches the plan's product id. A matching plan is
 * drawn as the current plan, with a green badge, a dark tint and a selected check icon; any other
 * plan shows its own title, badge and subtitle. Tapping a row passes the plan's product id to the
 * SubscriptionClickListener.
 */
package com.ixvilio.firecloakvpn.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.interfaces.SubscriptionClickListener
import com.ixvilio.firecloakvpn.models.SubscriptionPlans
import com.ixvilio.firecloakvpn.utils.Global

class SubscriptionPlanAdapter(
    mContext: AppCompatActivity,
    productIdList: List<SubscriptionPlans>,
    onItemClick: SubscriptionClickListener
) : RecyclerView.Adapter<SubscriptionPlanAdapter.ViewHolder>() {

    /**
     * The activity is kept as a plain Context for string and color lookups; listener is public and
     * is also called from UpdateDialogClickListener.
     */
    val context: Context = mContext
    val plans: List<SubscriptionPlans> = productIdList
    val listener: SubscriptionClickListener = onItemClick


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = itemView.findViewById(R.id.Container)
        val subtitle: TextView = itemView.findViewById(R.id.Subtitle)
        val badge: TextView = itemView.findViewById(R.id.Badge)
        val title: TextView = itemView.findViewById(R.id.Title)
        val description: TextView = itemView.findViewById(R.id.Description)
        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.CheckIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_subscription_list, parent, false)
        )
    }

    // This method is called when binding data to a view holder.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plan = plans[position]
        // Stays false when sessionList is null, so every plan then binds as not subscribed.
        var isSubscribed = false

        Global.sessionList?.let { purchases ->
            val activeSub = purchases.any { it.a().last() == plan.productId }
            isSubscribed = activeSub
        }

        // Only the subscribed branch sets visibility, tint and the check icon; the other branch
        // changes text only.
        if (isSubscribed) {
            holder.title.visibility = View.INVISIBLE
            holder.badge.text = context.getString(R.string.current_plan)
            holder.badge.setTextColor(ContextCompat.getColor(context, R.color.green))
            holder.subtitle.visibility = View.INVISIBLE

            holder.container.backgroundTintList =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.tonal_darkest, null
                    )
                )
            holder.checkIcon.setImageResource(R.drawable.circle_selected)
            holder.checkIcon.imageTintList =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.green, null
                    )
                )
        } else {
            holder.title.text = plan.title
            holder.badge.text = plan.badge
            holder.subtitle.text = plan.subtitle
        }

        holder.container.setOnClickListener {
            // productId!! throws for a plan without a product id, and only when the row is tapped,
            // not when it is bound.
            listener.onSubscriptionClick(plan.productId!!)
        }

        holder.description.text = plan.description
    }

    override fun getItemCount(): Int {
        return plans.size
    }

}
