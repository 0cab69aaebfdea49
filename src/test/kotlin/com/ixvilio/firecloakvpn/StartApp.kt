package com.ixvilio.firecloakvpn

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ixvilio.firecloakvpn.AppTestSupport.idle
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a user would: MainActivity on Robolectric (the host here) with Wi-Fi up and the
 * stand-ins reading stubs/data/. Prints the texts on screen and writes target/start/main.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        AppTestSupport.useCloudData()
        AppTestSupport.useWebData()
        AppTestSupport.setNetwork(true)
        // Points the heartbeat at loopback on this machine.
        AppTestSupport.prefs().edit().putString("IP_URL", "127.0.0.1").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Startup loads cloud and web data off the main thread, so the looper runs long enough for
        // it to settle.
        idle(8000)
        println("---- screen texts ----")
        AppTestSupport.visibleTexts(activity).forEach { println(it) }
        println("---- log ----")
        AppTestSupport.logLines().forEach { println(it) }
        val root = activity.window.decorView
        // The size is set by visible() and the qualifiers: 360x640 dp at xhdpi is 720x1280 px.
        // createBitmap throws on a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/main.png")
        // Creates target/start when it doesn't exist yet.
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
