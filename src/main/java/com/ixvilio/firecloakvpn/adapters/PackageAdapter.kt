/*
 * Lists apps by icon and name, each with a switch that is on when the app's package is absent from
 * the view model's excludedApps. A switch click goes to a PackageAgreementClickListener built from
 * this adapter, the package name and the holder, so that listener handles what a toggle does.
 */
package com.ixvilio.firecloakvpn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.interfaces.PackageClickListener
import com.ixvilio.firecloakvpn.models.AppInfo
import com.ixvilio.firecloakvpn.ui.viewmodels.SplitTunnelingViewModel

class PackageAdapter(
    private val apps: ArrayList<AppInfo>,
    val onPackageClickListener: PackageClickListener,
    val viewModel: SplitTunnelingViewModel,
) : RecyclerView.Adapter<PackageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconImage: ImageView = view.findViewById(R.id.image_icon)
        val nameText: TextView = view.findViewById(R.id.text_name)
        val toggleSwitch: MaterialSwitch = view.findViewById(R.id.switch_toggle)
    }

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_app, parent, false),
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]

        val packageName = app.packageName

        holder.iconImage.setImageDrawable(app.icon)
        holder.nameText.text = app.appName

        holder.toggleSwitch.apply {
            // A checked switch means the package is not excluded; an app whose package is in
            // excludedApps shows its switch off.
            isChecked = !viewModel.excludedApps.contains(packageName)
            // A fresh listener on each bind ties a recycled switch to the package shown now.
            // Inside apply, this is the switch, hence this@PackageAdapter.
            setOnClickListener(
                PackageAgreementClickListener(0, this@PackageAdapter, packageName, holder),
            )
        }
    }
}
