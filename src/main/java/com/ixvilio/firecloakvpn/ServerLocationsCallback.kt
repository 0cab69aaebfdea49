package com.ixvilio.firecloakvpn

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.ixvilio.firecloakvpn.models.ServerLocation
import com.ixvilio.firecloakvpn.utils.Global
import com.ixvilio.firecloakvpn.utils.Util

/**
 * Called with the server locations snapshot from Firestore.
 * We parse countries and cities, then enable the server button.
 */
internal class ServerLocationsCallback constructor(private val activity: MainActivity) : (DocumentSnapshot) -> Unit {
    /**
     * A null data map reports fetch failure; otherwise the locations are rebuilt from scratch.
     */
    override fun invoke(dataSnapshot: DocumentSnapshot) {
        val value: MutableMap<String, Any>? = dataSnapshot.data
        if (value != null) {
            // Clearing first keeps repeated snapshots from duplicating entries;
            // viewModel.locationList is not cleared and can accumulate.
            if (Global.serverList.isNotEmpty()) {
                Global.serverList.clear()
            }
            // CountryData structure will be as follows:
            // country->city->{status, premium, lat, lon}
            for (country in dataSnapshot.data?.toMap()?.entries.orEmpty()) {
                // A country whose value is not a map, or whose city entry is not, throws
                // ClassCastException here and skips the rest of that country.
                try {
                    // Conversion to map from countries
                    cities@
                    for (city in (country.value as Map<*, *>)
                        .toMap()
                        .entries) {
                        // Absent status and premium default to "0", so an unmarked host is treated
                        // as inactive.
                        var status: String? = Util.stringOrDefault(
                            (city.value as Map<*, *>)["status"], "0"
                        )
                        val premiumStatus: String? = Util.stringOrDefault(
                            (city.value as Map<*, *>)["premium"], "0"
                        )
                        // Missing coordinates default to 0.0; a non-numeric string throws
                        // NumberFormatException, which is not caught at this level.
                        var latitude: Double =
                            Util.stringOrDefault((city.value as Map<*, *>)["lat"], "0.0").toDouble()
                        var longitude: Double =
                            Util.stringOrDefault((city.value as Map<*, *>)["lon"], "0.0").toDouble()

                        val location: ServerLocation =
                            ServerLocation(
                                country.key,
                                city.key as String,
                                status,
                                premiumStatus,
                                latitude, longitude
                            )
                        // Add the server to server list
                        Global.serverList.add(location)

                        // Prepare the free locations list
                        try {
                            // Only locations with status "1" and premium "0" go to locationList;
                            // all of them still go to Global.serverList.
                            if (location.status != "1" || location.isPremium != "0") {
                                continue@cities
                            }
                            activity.viewModel.locationList.add(location)
                        } catch (e: NumberFormatException) {
                            Log.e("NumberFormatException", e.toString())
                        }
                    }
                } catch (ce: ClassCastException) {
                    Log.e("ClassCastException", ce.toString())
                }
            }
            // Enable the server button
            activity.binding.lytServerSelect.isEnabled = true
            // Init completes even when every country failed to parse.
            activity.onInitComplete()
            activity.appendLog(activity.getString(R.string.server_fetched))
        } else activity.fetchServerLocationsFromDB()
    }
}
