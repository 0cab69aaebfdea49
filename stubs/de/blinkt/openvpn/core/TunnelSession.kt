package de.blinkt.openvpn.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the OpenVPN engine's running connection, shared by OpenVpnApi and OpenVPNThread.
 * It connects a TCP socket to the profile's "remote <host> <port>" on a background thread and sends
 * the engine's local "connectionState" broadcasts on the main thread: the in-progress states, then
 * CONNECTED once the socket is connected (nothing more if it fails, so the app's own timer acts),
 * then every second byteIn/byteOut/duration from the socket's real bytes and the elapsed time. On
 * stop it sends DISCONNECTED with the session's duration, totals and fastest rates. All extras are
 * strings.
 */
internal class TunnelSession private constructor(
    private val context: Context,
    private val user: String?,
    private val password: String?
) {
    private val handler = Handler(Looper.getMainLooper())
    private val bytesIn = AtomicLong()
    private val bytesOut = AtomicLong()

    @Volatile
    private var socket: Socket? = null

    @Volatile
    private var ended = false

    // Main thread only: the clock and rates of the connected session.
    private var connectedAt = -1L
    private var lastSampleAt = 0L
    private var lastIn = 0L
    private var lastOut = 0L
    private var fastestIn = 0L
    private var fastestOut = 0L

    private val traffic = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            val (rateIn, rateOut) = sample(now)
            send(
                Intent(ACTION)
                    .putExtra("duration", duration(now))
                    .putExtra("byteIn", "${size(bytesIn.get())} - ${size(rateIn)}/s")
                    .putExtra("byteOut", "${size(bytesOut.get())} - ${size(rateOut)}/s")
            )
            handler.postDelayed(this, TRAFFIC_INTERVAL_MS)
        }
    }

    private fun begin(profile: String) {
        state("VPN_GENERATE_CONFIG")
        val remote = REMOTE.find(profile) ?: return
        val host = remote.groupValues[1]
        val port = remote.groupValues[2].ifEmpty { DEFAULT_PORT }.toInt()
        state("TCP_CONNECT")
        // The socket is always TCP, whatever proto the profile names; OpenVPN's own default is
        // UDP.
        Thread({ connect(host, port) }, "OpenVPNThread").apply { isDaemon = true }.start()
    }

    /**
     * Background thread: connect, send the credentials, then count what arrives until the socket
     * closes.
     */
    private fun connect(host: String, port: Int) {
        try {
            val connection = Socket()
            socket = connection
            if (ended) {
                connection.close()
                return
            }
            connection.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
            state("WAIT")
            state("AUTH")
            val credentials = "${user.orEmpty()}\n${password.orEmpty()}\n".toByteArray()
            connection.getOutputStream().apply {
                write(credentials)
                flush()
            }
            bytesOut.addAndGet(credentials.size.toLong())
            state("GET_CONFIG")
            state("ASSIGN_IP")
            onMain {
                connectedAt = SystemClock.elapsedRealtime()
                lastSampleAt = connectedAt
                broadcastState("CONNECTED")
                handler.postDelayed(traffic, TRAFFIC_INTERVAL_MS)
            }
            val input = connection.getInputStream()
            val buffer = ByteArray(8192)
            while (!ended) {
                val read = input.read(buffer)
                if (read < 0) break
                bytesIn.addAndGet(read.toLong())
            }
        } catch (e: IOException) {
            if (!ended) Log.w(TAG, "connection to $host:$port failed: $e")
        }
    }

    private fun end() {
        ended = true
        handler.removeCallbacks(traffic)
        try {
            socket?.close()
        } catch (_: IOException) {
        }
    }

    /**
     * Main thread: closes the connection and reports DISCONNECTED with the session's figures.
     */
    private fun finish() {
        end()
        val now = SystemClock.elapsedRealtime()
        if (connectedAt >= 0) sample(now)
        val intent = Intent(ACTION)
            .putExtra("state", "DISCONNECTED")
            .putExtra("duration", duration(now))
            .putExtra("totalDownload", size(bytesIn.get()))
            .putExtra("totalUpload", size(bytesOut.get()))
            .putExtra("fastestDownload", "${size(fastestIn)}/s")
            .putExtra("fastestUpload", "${size(fastestOut)}/s")
        handler.post { send(intent) }
    }

    /**
     * Bytes per second in and out since the last sample; keeps the fastest.
     */
    private fun sample(now: Long): Pair<Long, Long> {
        val elapsed = now - lastSampleAt
        if (elapsed <= 0) return Pair(0L, 0L)
        val totalIn = bytesIn.get()
        val totalOut = bytesOut.get()
        val rateIn = (totalIn - lastIn) * 1000 / elapsed
        val rateOut = (totalOut - lastOut) * 1000 / elapsed
        fastestIn = maxOf(fastestIn, rateIn)
        fastestOut = maxOf(fastestOut, rateOut)
        lastIn = totalIn
        lastOut = totalOut
        lastSampleAt = now
        return Pair(rateIn, rateOut)
    }

    private fun duration(now: Long): String {
        val seconds = if (connectedAt >= 0) (now - connectedAt) / 1000 else 0
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    private fun state(state: String) = onMain { broadcastState(state) }

    private fun broadcastState(state: String) = send(Intent(ACTION).putExtra("state", state))

    /**
     * Runs on the main thread while this is still the running session.
     */
    private fun onMain(block: () -> Unit) {
        handler.post { if (current === this && !ended) block() }
    }

    private fun send(intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "OpenVPNThread"
        private const val ACTION = "connectionState"
        private const val DEFAULT_PORT = "1194"
        private const val CONNECT_TIMEOUT_MS = 5000
        private const val TRAFFIC_INTERVAL_MS = 1000L
        /**
         * Only the first remote line counts here, while OpenVPN tries further remote lines in turn
         * when one fails.
         */
        private val REMOTE = Regex("^\\s*remote\\s+(\\S+)(?:\\s+(\\d+))?", RegexOption.MULTILINE)

        @Volatile
        private var current: TunnelSession? = null

        /**
         * Starts a session for the profile; a session still running is dropped without a report.
         */
        fun start(context: Context, profile: String, user: String?, password: String?) {
            current?.end()
            val session = TunnelSession(context.applicationContext ?: context, user, password)
            current = session
            session.begin(profile)
        }

        fun stop() {
            val session = current ?: return
            current = null
            session.finish()
        }

        private fun size(bytes: Long): String = when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
            else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
        }
    }
}
