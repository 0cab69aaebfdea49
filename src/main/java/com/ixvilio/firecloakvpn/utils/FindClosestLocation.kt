/*
 * Picks the five server locations nearest to the user. When Global.ipChanged is set, it asks
 * ipapi.co for the device's coordinates on an IO coroutine, saves them as strings in preferences
 * and ranks Global.serverList by haversine distance. Otherwise, and after any failed request,
 * non-OK reply, null coordinates or thrown exception, it ranks by the coordinates last saved in
 * preferences. The callback gets the list; when no saved latitude exists it is never called and
 * USER_IP is cleared instead.
 */
package com.ixvilio.firecloakvpn.utils

import android.content.Context
import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.ixvilio.firecloakvpn.models.ServerLocation
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindClosestLocation {
    /**
     * Each fetch launches here, so on the network path the callback runs on an IO worker thread,
     * while the fallback path runs on the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Great-circle (haversine) distance between the coordinate and a server location
    private fun calculateDistance(coord: Coordinate, location: ServerLocation): Double {
        val radius = 6371.0 // Earth radius in kilometers

        val lat1 = Math.toRadians(coord.lat)
        val lon1 = Math.toRadians(coord.lon)
        // Every entry of Global.serverList must carry lat and lon, or this throws.
        val lat2 = Math.toRadians(location.lat!!)
        val lon2 = Math.toRadians(location.lon!!)

        val dlat = lat2 - lat1
        val dlon = lon2 - lon1

        val a = sin(dlat / 2).pow(2) +
                cos(lat1) * cos(lat2) * sin(dlon / 2).pow(2)
        // c is the central angle in radians.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        // Example: (0,0) to (0,1) gives dlon of 0.01745, a of about 7.6e-5 and c of 0.01745, so
        // about 111.2 km.
        return radius * c
    }

    fun fetchLocationCoordinates(mContext: Context, function: (List<ServerLocation>) -> Unit) {
        // The flag is only read here, not reset, so every call while it stays set makes a new
        // request.
        if (Global.ipChanged) {
            scope.launch {
                try {
                    val url =
                        URL("https://ipapi.co/json/")
                    val urlConnection: HttpURLConnection =
                        withContext(Dispatchers.IO) { url.openConnection() } as HttpURLConnection
                    urlConnection.setRequestProperty("User-Agent", "java-ipapi-v1.02")
                    val responseCode = urlConnection.responseCode

                    // Any other status skips parsing and uses the saved coordinates.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val response =
                            urlConnection.inputStream.bufferedReader().use { it.readText() }

                        // Parse the JSON response
                        val jsonObject = JsonParser.parseString(response).asJsonObject

                        // A missing key makes the lookup return null rather than JsonNull, so
                        // asDouble throws and the generic catch below falls back.
                        val latitude =
                            if (jsonObject["latitude"]!= JsonNull.INSTANCE) {
                            jsonObject["latitude"].asDouble
                        } else {
                            null
                        }
                        val longitude =
                            if (jsonObject["longitude"]!= JsonNull.INSTANCE) {
                                jsonObject["longitude"].asDouble
                            } else {
                                null
                            }

                        if (longitude != null || latitude != null) {
                            SharedPreference.saveString(
                                mContext,
                                "LATITUDE",
                                jsonObject["latitude"].toString()
                            )
                            SharedPreference.saveString(
                                mContext,
                                "LONGITUDE",
                                jsonObject["longitude"].toString()
                            )
                            // Reached when either coordinate is non-null, so a response carrying
                            // only one of them throws on the !! and goes to the catch below. The
                            // list is read on the main thread, where the server list screens sort
                            // it in place.
                            val mClosestCities = withContext(Dispatchers.Main) {
                                findClosestCities(Coordinate(latitude!!, longitude!!))
                            }
                            function(mClosestCities)
                        } else {
                            findClosestFromPreferences(mContext, function)
                        }
                    } else {
                        findClosestFromPreferences(mContext, function)
                    }
                } catch (exception: UnknownHostException) {
                    Log.e("Error", "UnknownHostException")
                    findClosestFromPreferences(mContext, function)
                } catch (exception: ConnectException) {
                    Log.e("Error", "ConnectException")
                    findClosestFromPreferences(mContext, function)
                } catch (exception: Exception) {
                    Log.e("Error", "Exception")
                    findClosestFromPreferences(mContext, function)
                }
            }
        } else {
            findClosestFromPreferences(mContext, function)
        }
    }

    private fun findClosestCities(userLocation: Coordinate): List<ServerLocation> {
        // filter returns a new list, so sorting never reorders Global.serverList itself.
        val citiesCopy = Global.serverList.filter { true }

        // Fewer than five servers return them all, nearest first; an empty server list returns an
        // empty list.
        return citiesCopy.sortedBy { city ->
            calculateDistance(userLocation, city)
        }.take(5)
    }

    private fun findClosestFromPreferences(
        context: Context,
        function: (List<ServerLocation>) -> Unit
    ) {
        val sharedPreference = SharedPreference.getInstance()
        sharedPreference.loadLocationPrefs(context)
        // Only latitude is checked; longitude is read as if saved with it.
        if (sharedPreference.latitude != null) {
            val mClosestCities = findClosestCities(
                Coordinate(
                    sharedPreference.latitude!!.toDouble(),
                    sharedPreference.longitude!!.toDouble()
                )
            )
            function(mClosestCities)
        } else {
            // With no saved position, the callback is skipped and only this preference is
            // overwritten.
            SharedPreference.saveString(
                context,
                "USER_IP",
                ""
            )
        }
    }

    /**
     * Both values are in degrees; calculateDistance converts them to radians.
     */
    data class Coordinate(val lat: Double, val lon: Double)
}
