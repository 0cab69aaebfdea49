package com.ixvilio.firecloakvpn.utils

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.net.UnknownHostException
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class Util {


    companion object {


        fun getIpAddress(mContext: Context, callback: (String?) -> Unit) {
            CoroutineScope(
                Dispatchers.IO
            ).launch run@{
                try {
                    val connection = withContext(Dispatchers.IO) {
                        URL("https://checkip.amazonaws.com").openConnection()
                    } as HttpURLConnection
                    // A non-200 response gives the caller null, as a failed lookup does.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        withContext(Dispatchers.Main) { callback(null) }
                        return@run
                    }
                    val data = BufferedReader(
                        InputStreamReader(
                            connection.inputStream, Charsets.UTF_8
                        ), DEFAULT_BUFFER_SIZE
                    ).use { it.readText() }
                    val sp = SharedPreference.getInstance()
                    // The service replies with the address plus a trailing newline, so that
                    // newline is removed before comparing.
                    val ip = data.replace("\n", "")
                    sp.loadLocationPrefs(mContext)
                    // A public IP equal to the stored one clears ipChanged, so the saved coordinates
                    // are used. Only a changed IP is saved, so the first lookup (or a new network)
                    // keeps it set.
                    if (sp.userIp == ip) {
                        Global.ipChanged = false
                    } else {
                        SharedPreference.saveString(mContext, "USER_IP", ip)
                    }
                    withContext(Dispatchers.Main) {
                        callback(ip)
                    }
                } catch (e: UnknownHostException) {
                    Log.e("Error", "UnknownHostException")
                    withContext(Dispatchers.Main) {

                        callback(null)
                    }
                } catch (e: ConnectException) {
                    Log.e("Error", "ConnectException")
                    withContext(Dispatchers.Main) {

                        callback(null)
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Exception: $e")
                    withContext(Dispatchers.Main) {

                        callback(null)
                    }
                }
            }
        }


        /**
         * A null value stringifies to "null", which is treated like an empty string and gives the
         * default.
         */
        fun stringOrDefault(value: Any?, default: String): String {
            val stringValue = value.toString()
            return if (stringValue != "null" && stringValue.isNotEmpty()) stringValue else default
        }

        /**
         * max must be positive; the result is in 0 until max.
         */
        fun randomInt(max: Int): Int {
            return Random().nextInt(max)
        }

        fun buildCityIpCode(city: String, ip: String): String {
            // Remove spaces from the city name
            val cityNoSpaces = city.replace(" ", "")

// Get the first 3 letters of the city name in uppercase
            val cityCode = cityNoSpaces.take(3).uppercase()

// Extract only the digits from the IP address
            val ipNumbers = ip.filter { it.isDigit() }

// Get the last 3 digits of the IP number
            val ipCode = ipNumbers.takeLast(3)

// Combine the city code and IP code
            val result = "$cityCode$ipCode"

            return result
        }
    }


    /**
     * Returns the connect time in milliseconds to host on Global.vpnPort, or 0 when the connect
     * fails or takes longer than 400 ms, so 0 means unreachable, not instant.
     */
    suspend fun ping(
        host: String
    ): Int {
        return try {
            withTimeoutOrNull(400L) {
                val millis = System.currentTimeMillis()
                // A blocking connect does not respond to coroutine cancellation, so the connect
                // itself is given the 400 ms; the socket is closed once it returns.
                withContext(Dispatchers.IO) {
                    Socket().use { socket -> socket.connect(InetSocketAddress(host, Global.vpnPort), 400) }
                }
                maxOf(1L, System.currentTimeMillis() - millis)
            }?.toInt() ?: 0
        } catch (ignored: Exception) {
            0
        }
    }


    /**
     * A null or unknown host resolves as an error and gives false. The reachability wait can last
     * up to 10 s.
     */
    suspend fun pingTest(host: String?): Boolean {
        return try {
            val inetAddress = withContext(Dispatchers.IO) {
                InetAddress.getByName(host)
            }
            withContext(Dispatchers.IO) {
                inetAddress.isReachable(10000)
            }
        } catch (e: Exception) {
            false
        }
    }
}
