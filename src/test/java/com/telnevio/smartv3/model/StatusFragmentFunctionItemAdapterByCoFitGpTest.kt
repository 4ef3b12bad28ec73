/*
 * Robolectric test of the status list adapter. It checks row binding, the hidden secondary value,
 * the click that starts a row's intent, and rebinding after the data changes.
 */
package com.telnevio.smartv3.model

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatusFragmentFunctionItemAdapterByCoFitGpTest {

    @Test
    fun bindsEachRowAndATapStartsItsIntent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = Intent("open.heart.rate")
        // The second item adds a secondary value and a trailing flag; the first has none, so its
        // secondary view is GONE.
        val items = mutableListOf(
            StatusFragmentFunctionItemDataByCoFitGp(0, 0, 0, "Heart rate", "08:30", "72", "bpm", intent),
            StatusFragmentFunctionItemDataByCoFitGp(0, 0, 0, "Blood pressure", "09:10", "120", "mmHg", Intent(), "80", true)
        )
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = StatusFragmentFunctionItemAdapterByCoFitGp(items, activity)

        fun row(i: Int) = rv.getChildAt(i)
        fun text(i: Int, id: Int) = row(i).findViewById<TextView>(id)
        assertEquals(2, rv.childCount)
        assertEquals("Heart rate", text(0, R.id.ivStatusItemName).text.toString())
        assertEquals(View.GONE, text(0, R.id.ivStatusItemValueSecondary).visibility)
        assertEquals("80", text(1, R.id.ivStatusItemValueSecondary).text.toString())

        // The click listener sits on llStatusItemView, not on the row's root view.
        row(0).findViewById<View>(R.id.llStatusItemView).performClick()
        // The started intent is the same object the item holds.
        assertEquals(intent, shadowOf(activity).nextStartedActivity)

        // Items are changed in place; notifyDataSetChanged then rebinds the row with the new
        // value.
        items[0].value = "75"
        rv.adapter!!.notifyDataSetChanged()
        assertEquals("75", text(0, R.id.ivStatusItemValue).text.toString())
    }
}
