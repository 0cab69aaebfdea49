package weblookups

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory

/**
 * Stand-in for the two web services the app asks over https with HttpURLConnection: the public-IP
 * echo (checkip.amazonaws.com: the device's public address and a newline) and the IP location
 * service (ipapi.co/json/: the latitude and longitude of that address). Both answer from a JSON
 * file, the system property "weblookups.data" (default stubs/data/weblookups.json):
 * {"public_ip": "<address>", "locations": {"<address>": {"latitude": .., "longitude": ..}}}.
 * For an address the file does not locate, the location service answers as the real one does for
 * an address it cannot place: an error, without coordinates. Any other https host is refused at
 * once, so nothing leaves the machine and no name is resolved. The host's side (the start and the
 * tests) puts it in place with install(); the app's URLs and code stay as they are.
 */
object WebLookups : URLStreamHandlerFactory {
    private const val INSTALLED = "weblookups.installed"

    /**
     * Once per JVM (a class loader of its own may load this object again): from then on every
     * https URL is answered here.
     */
    @JvmStatic
    fun install() {
        synchronized(System.getProperties()) {
            if (System.getProperty(INSTALLED) == null) {
                URL.setURLStreamHandlerFactory(this)
                System.setProperty(INSTALLED, "true")
            }
        }
    }

    override fun createURLStreamHandler(protocol: String): URLStreamHandler? =
        if (protocol == "https") Handler else null

    private object Handler : URLStreamHandler() {
        override fun openConnection(url: URL): HttpURLConnection = Lookup(url)
    }

    private class Lookup(private val target: URL) : HttpURLConnection(target) {
        private var body = ""

        override fun connect() {
            if (connected) return
            val path = System.getProperty("weblookups.data", "stubs/data/weblookups.json")
            val data = JsonParser.parseString(File(path).readText()).asJsonObject
            val ip = data["public_ip"].asString
            body = when (target.host) {
                "checkip.amazonaws.com" -> "$ip\n"
                "ipapi.co" -> locate(data, ip)
                else -> throw ConnectException("Connection refused: ${target.host} is not on this machine")
            }
            connected = true
        }

        private fun locate(data: JsonObject, ip: String): String {
            // Only the address and coordinates are given; the real service also names city,
            // region, country and more.
            val answer = JsonObject().apply { addProperty("ip", ip) }
            val location = data.getAsJsonObject("locations")?.getAsJsonObject(ip)
            if (location == null) {
                answer.addProperty("error", true)
                answer.addProperty("reason", "Reserved IP Address")
            } else {
                answer.add("latitude", location["latitude"])
                answer.add("longitude", location["longitude"])
            }
            return answer.toString()
        }

        /**
         * Always 200 here, while the real service can answer 429 once its rate limit is reached.
         */
        override fun getResponseCode(): Int {
            connect()
            return HTTP_OK
        }

        override fun getInputStream(): InputStream {
            connect()
            return ByteArrayInputStream(body.toByteArray())
        }

        override fun disconnect() {}

        override fun usingProxy() = false
    }
}
