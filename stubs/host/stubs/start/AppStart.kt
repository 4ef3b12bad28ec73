// The app's start here: there is no device or emulator, so the app runs in Robolectric with its
// stand-ins (the watch, the backend and the AI service) running and the watch bound. It launches MainActivity,
// prints the screen's visible texts and writes a picture of it to target/start-screen.png.
// Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubs.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ui.MainActivity
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleConnector
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ai.AiService
import stubs.backend.Backend
import stubs.earbuds.EarbudDevice
import stubs.watch.WatchGatt
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class, EarbudDevice::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val backend = Backend.start()
        MyPreference.user.put("API_BASE_URL", backend)
        AndroidNetworking.mRedirect = AiService.start()
        WatchGatt.reset()
        WatchGatt.deviceInfo.mAGpsFileUrl = "$backend/agps/r3.bin"
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        DeviceInfoChecker.getDeviceInfo(WatchGatt.deviceInfo.mBleAddress)
        settle()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val screen = activity.window.decorView
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 480, 800)
        texts(screen).forEach(::println)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to target/start-screen.png")
    }

    /** Lets the requests to the backend and the watch's answers come in. */
    private fun settle() {
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
