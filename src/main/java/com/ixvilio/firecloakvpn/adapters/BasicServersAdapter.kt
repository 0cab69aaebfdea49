/*
 * Feeds a RecyclerView with a server list in which row 0 is an auto-select entry and each later
 * row shows one location, hiding any location whose status is "0". Tapping the auto-select row
 * sends a ServerData with country "none" to the ServerClickListener, and asks for confirmation
 * first while Global.isVpnRunning is set. selectServer picks one of three server finders by the
 * stored serverSelection preference and gives each one onServerFound as its callback.
 * onServerFound dismisses loadingIndicator, then either forwards the found server to the same
 * listener or shows a toast. Taps on location rows go to an UpdateDialogClickListener that is
 * given this adapter.
 */
package com.ixvilio.firecloakvpn.adapters

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.ixvilio.firecloakvpn.interfaces.ServerClickListener
import com.ixvilio.firecloakvpn.models.ServerData
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.CountryCodes
import com.ixvilio.firecloakvpn.utils.FetchRandomServer
import com.ixvilio.firecloakvpn.utils.FindBestServer
import com.ixvilio.firecloakvpn.utils.FindFirstAvailable
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.SharedPreference

import ph.gemeaux.materialloadingindicator.MaterialCircularIndicator
import ph.gemeaux.squareflagselector.SquareFlagSelector

/**
 * locations sets both the row count and the data for each row, but position 0 is always drawn as
 * the auto-select row, so locations[0] is never displayed.
 */
class BasicServersAdapter(
    private val locations: ArrayList<ServerLocation>,
    private val serverList: ArrayList<ServerLocation>,
    private val onItemClick: ServerClickListener,
    val activity: FragmentActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This class only reads it, in onServerFound, which dismisses it before handling any result;
     * it stays null unless set from outside.
     */
    var loadingIndicator: MaterialCircularIndicator? = null

    override fun getItemCount(): Int {
        return locations.size
    }

    /**
     * Only position 0 gets type 0. onCreateViewHolder and onBindViewHolder switch on the same 0/1
     * values, so all three must stay in step.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0)
            return 0

        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            0 -> {
                (holder as FirstItemViewHolder).container.setOnClickListener {

                    //On click listener for first item - Auto select
                    // An empty hostname with country "none" is what the click listener receives
                    // for auto-select, so it can tell this apart from a concrete server.
                    val serverData = ServerData("none", "", "", "", "")

                    // When the VPN is already running, a confirmation dialog is shown and
                    // onServerClick runs only from its positive button; the negative button just
                    // closes the dialog.
                    if (Global.isVpnRunning) {
                        val alertDialog =
                            AlertDialog.Builder(activity)
                                .setIcon(2131165412)
                                .setTitle(activity.getString(2131951746))
                                .setMessage(activity.getString(2131952363))
                                .setPositiveButton(activity.getString(2131952362)) { _: DialogInterface?, _: Int ->
                                    onItemClick.onServerClick(serverData)
                                }
                                .setNegativeButton(activity.getString(2131951909), null)
                                .show()

                        // The message TextView exists only after show() has built the dialog, so
                        // the lookup and the font change must come after show().
                        val messageText =
                            alertDialog.findViewById<TextView>(android.R.id.message)
                        messageText!!.typeface =
                            ResourcesCompat.getFont(activity, 2131230863)
                    } else {
                        onItemClick.onServerClick(serverData)
                    }
                }
            }

            else -> {
                (holder as ItemViewHolder).apply {

                    val locationData = locations[position]

                    //Check for item status
                    if (locationData.status == "0") {
                        //Hide item
                        itemView.visibility = View.GONE
                        // Setting GONE alone can still leave room for the row, so the layout
                        // params are also shrunk to 0x0 to make it take no space.
                        itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                0,
                                0
                            )
                    } else {
                        //Show item
                        itemView.visibility = View.VISIBLE
                        // A recycled holder may have been hidden for an earlier status "0" row, so
                        // full width and wrap-content height are set again here.
                        itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT
                            )

                        //Set flag and location
                        flagView.setImageResource(
                            SquareFlagSelector.a(
                                CountryCodes().getCodeForCountry(locationData.country!!)
                            )
                        )
                        locationText.text =
                            activity.getString(
                                2131951875,
                                CountryCodes().getCodeForCountry(locationData.country!!),
                                locationData.city
                            )

                        //Check for item status
                        when (locationData.status) {
                            "2" -> {
                                // Statuses "2" and "3" differ only in their text and use the same
                                // tint colour.
                                statusText.text = activity.getString(2131952018)
                                statusText.backgroundTintList = ColorStateList.valueOf(
                                    ResourcesCompat.getColor(
                                        activity.resources,
                                        2131099785, null
                                    )
                                )
                            }

                            "3" -> {
                                statusText.text = activity.getString(2131952174)
                                statusText.backgroundTintList = ColorStateList.valueOf(
                                    ResourcesCompat.getColor(
                                        activity.resources,
                                        2131099785, null
                                    )
                                )
                            }

                            else -> {

                                //Check location label
                                if (locationData.labelType == "1") {
                                    // The labelType "1" label is used only when the status is
                                    // neither "2" nor "3".
                                    statusText.text = activity.getString(2131952396)
                                    statusText.backgroundTintList = ColorStateList.valueOf(
                                        ResourcesCompat.getColor(
                                            activity.resources,
                                            2131100471, null
                                        )
                                    )
                                }
                            }
                        }

                        // For example, labelType "1" with isFlagEnabled false shows the text
                        // badge, while any row with labelType "0", or any row at all when
                        // isFlagEnabled is true, shows the icon instead.
                        if (locationData.labelType != "0" && !Global.isFlagEnabled) {
                            //Show text
                            statusText.visibility = View.VISIBLE
                            statusIcon.visibility = View.GONE
                        } else {
                            //Show icon
                            statusText.visibility = View.GONE
                            statusIcon.visibility = View.VISIBLE
                        }

                        // The listener is reassigned on each bind so a recycled holder never keeps
                        // the previous row's location. Premium rows go through the upgrade dialog
                        // for a free user.
                        container.setOnClickListener(UpdateDialogClickListener(0, locationData, this@BasicServersAdapter))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both layouts are inflated with attachToRoot false, because the RecyclerView adds the row
        // view itself.
        val itemView: RecyclerView.ViewHolder = if (viewType == 0) {
            FirstItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558492, parent, false)
            )
        } else {
            ItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558486, parent, false)
            )
        }

        return itemView
    }

    /**
     * All three finders in selectServer share this callback. The status string picks the outcome,
     * and any value other than the three listed shows the generic message.
     */
    private fun onServerFound(serverData: ServerData?, status: String?) {
        loadingIndicator?.dismiss()
        val messageId = when (status) {
            "FIND_SUCCESS" -> {
                // On success serverData must be non-null. The return skips the toast, so a found
                // server reaches the listener with no message.
                onItemClick.onServerClick(serverData!!)
                return
            }

            "FIND_CANCELED" -> 2131952502
            "UNABLE_TO_FETCH" -> 2131952292
            else -> 2131952288
        }
        // This is reached for every non-success status, after the indicator has already been
        // dismissed.
        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show()
    }

    /**
     * The stored preference is compared with localized strings, so it must hold the exact text of
     * one of these three resources. If it matches none, no finder runs and onServerFound is never
     * called. Each finder gets a ServerData with only the country and city filled in.
     */
    fun selectServer(country: String, cityName: String) {
        when (SharedPreference.getInstance().serverSelection) {
            activity.getString(2131952006) -> {
                //Find best server
                FindBestServer(activity).start(
                    ServerData(
                        country,
                        cityName,
                        "",
                        "",
                        ""
                    ), this::onServerFound, true, 0, null
                )
            }

            activity.getString(2131952486) -> {
                //Fetch random server
                FetchRandomServer().pickRandomServer(
                    ServerData(
                        country,
                        cityName,
                        "",
                        "",
                        ""
                    ), this::onServerFound
                )
            }

            activity.getString(2131952013) -> {
                //Find first available server
                FindFirstAvailable(activity).fetchHostnames(
                    ServerData(
                        country,
                        cityName,
                        "",
                        "",
                        ""
                    ), this::onServerFound
                )
            }
        }
    }

    /**
     * The auto-select layout only needs its clickable container. Both holders look up the same
     * container id in their own layouts.
     */
    class FirstItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(2131362145)
    }

    /**
     * The views are found once when the holder is created and then reused on every bind of that
     * holder.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(2131362145)
        val flagView: ImageView = itemView.findViewById(2131362092)
        val locationText: TextView = itemView.findViewById(2131362487)
        val statusText: TextView = itemView.findViewById(2131362545)
        val statusIcon: ImageView = itemView.findViewById(2131362085)
    }
}
