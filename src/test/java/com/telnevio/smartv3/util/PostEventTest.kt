/*
 * Checks postEvent on the simple EventBus library. A post reaches only matching-tag subscribers of
 * registered objects, and a post from a thread other than main is still delivered on the main
 * looper. An object that is unregistered hears nothing. Screen records each delivery as a string
 * for comparison.
 */
package com.telnevio.smartv3.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

@RunWith(RobolectricTestRunner::class)
class PostEventTest {
    class Screen {
        val heard = mutableListOf<String>()

        @Subscriber(tag = "bind_stage_change")
        fun updatePairState(data: Boolean = true) {
            heard += "pair $data"
        }

        @Subscriber(tag = "bind_stage_change")
        fun onBindStateChange(data: Any) {
            heard += "stage"
        }

        @Subscriber(tag = "unbind")
        fun onUnbind(data: Any) {
            heard += "unbind $data on ${Thread.currentThread().name}"
        }
    }

    @Test
    fun postedTagsReachTheRegisteredSubscribersThatTakeTheDataOnTheMainThread() {
        val screen = Screen()
        val gone = Screen()
        EventBus.getDefault().register(screen)
        EventBus.getDefault().register(gone)
        EventBus.getDefault().unregister(gone)

        // a plain signal skips the Boolean subscriber, which re-posts the signal when handed true
        postEvent("bind_stage_change")
        postEvent("bind_stage_change", true)
        postEvent("other_tag")
        // The post comes from a fresh thread that is joined before idling, so the delivery must be
        // queued onto the main looper rather than run on the posting thread.
        val poster = Thread { postEvent("unbind", 7) }
        poster.start()
        poster.join()
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(screen)

        // Sorting takes delivery order out of the check: the two posts on bind_stage_change give
        // two "stage" lines and one "pair true", and other_tag gives none.
        assertEquals(listOf("pair true", "stage", "stage", "unbind 7 on ${Looper.getMainLooper().thread.name}"), screen.heard.sorted())
        assertEquals(emptyList<String>(), gone.heard)
    }
}
