/*
 * Drives the watch-face record screen under Robolectric with the WatchGatt shadow. The test writes
 * one saved face into a dials folder and launches DialRecordActivity on that folder through the
 * "mArg0" extra. It then opens the item's dialog three times: a sync with no connection must end
 * in a failure toast, a sync after connecting must deliver the face bytes to WatchGatt.stream, and
 * a delete must empty the list. Each step idles the main looper so queued UI and BLE work finishes
 * before the assertions.
 */
package com.telnevio.smartv3.ui.device.dial

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.jps_fit.R
import com.valrevia.smable3.component.BleConnector
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.watch.WatchGatt
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialRecordActivityTest {
    /**
     * Runs every task already queued on the main looper, so posted UI and BLE callbacks land
     * before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Closes the link after each test so the shared BleConnector does not carry a connection into
     * the next test.
     */
    @After
    fun tearDown() = BleConnector.closeConnection(true)

    /**
     * Clicks the shown text view whose text is exactly text, in the topmost showing dialog,
     * searching its decor view depth first; if nothing matches, the !! throws and the test fails.
     */
    private fun button(text: String) {
        fun find(view: View): View? = when {
            view is android.widget.TextView && view.isShown && view.text == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView)!!.performClick()
        idle()
    }

    @Test
    fun savedFacesAreListedSyncedWithProgressAndDeleted() {
        WatchGatt.reset()
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "dials").apply { mkdirs() }
        // Byte values wrap at 128, so the 1000 bytes repeat 0..127, -128..127 and so on, and a
        // misordered or truncated transfer would not match.
        val face = ByteArray(1000) { it.toByte() }
        // The picture sits beside the folder; inside it, the test writes a file named sport
        // holding the picture path and sport.bin holding the face bytes.
        val picture = File(dir.parent, "sport.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "sport").writeText(picture.path)
        File(dir, "sport.bin").writeBytes(face)
        val controller = Robolectric.buildActivity(DialRecordActivity::class.java, Intent().putExtra("mArg0", dir.path)).setup()
        val list = controller.get().findViewById<RecyclerView>(com.telnevio.smartv3.R.id.recycler_view)
        assertEquals(1, list.adapter!!.getItemCount())
        // A width of 8 shows that the item image was decoded from the saved 8x8 PNG.
        assertEquals(8, list.findViewById<ImageView>(R.id.iv).drawable.intrinsicWidth)

        list.findViewById<View>(R.id.pb).performClick()
        idle()
        button("Sync") // the watch is away
        @Suppress("DEPRECATION") val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("The watch face could not be sent", toast.text.toString())
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })

        // Binding to the shadow's own address is what lets the second sync reach the watch.
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        idle()
        list.findViewById<View>(R.id.pb).performClick()
        idle()
        button("Sync")
        idle()
        // The watch must have received exactly the 1000 bytes that were written to sport.bin.
        assertArrayEquals(face, WatchGatt.stream.toByteArray())
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })

        list.findViewById<View>(R.id.pb).performClick()
        idle()
        button("Delete")
        assertFalse(File(dir, "sport.bin").exists())
        assertEquals(0, list.adapter!!.getItemCount())
    }
}
