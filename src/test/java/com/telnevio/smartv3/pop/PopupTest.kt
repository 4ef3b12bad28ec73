/*
 * Shows MessagePopup, SingleChoicePopup and ProgressPopup over a bare Activity and drives them
 * through their visible views. The helpers walk the latest dialog's decor view depth-first, so
 * text lists come out in layout order and clicks find views by their shown text. Each click idles
 * the main looper so that dismissals and listeners finish before the next assertion.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PopupTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Activity; popups anchor
     * on its decor view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns only leaf views, depth-first in child order; ViewGroups themselves are left out, so
     * a group can never be matched by its text.
     */
    private fun views(root: View = ShadowDialog.getLatestDialog().window!!.decorView): List<View> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /**
     * isShown drops views hidden directly or through a parent, such as a button that was never
     * set.
     */
    private fun shownTexts() = views().filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

    private fun click(text: String) {
        // first throws NoSuchElementException when no shown view has exactly this text.
        views().first { it is TextView && it.isShown && it.text.toString() == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun messagePopupButtonsRunTheirActionsAndCloseUnlessAnsweredFalse() {
        var copied = 0
        val popup = MessagePopup(activity).also {
            it.mTitle = R.string.confirm
            it.mContentText = "device 42"
            // setNeg(null) leaves no negative button showing, so only three texts appear.
            it.setNeg(null)
            // The action runs on each click and its answer decides closing: on the first click
            // copied becomes 1, it answers false and the popup stays open; on the second, copied
            // becomes 2, it answers true and the popup closes.
            it.setPos(R.string.loading) { copied++; copied > 1 }
        }
        popup.showAlignBottom(activity.window.decorView)
        assertEquals(listOf("Confirm", "device 42", "Loading…"), shownTexts())
        click("Loading…")
        assertTrue("an action answering false keeps it open", popup.isShowing)
        click("Loading…")
        assertFalse(popup.isShowing)
        assertEquals(2, copied)

        var cancelled = false
        MessagePopup(activity).apply {
            setMTitle(R.string.loading)
            setMContent(R.string.pair_by_search)
            setNeg(R.string.cancel) { cancelled = true }
            setPos(R.string.confirm)
            showAlignBottomContentView()
        }
        // Texts follow layout order: title, content, then Cancel before Confirm.
        assertEquals(listOf("Loading…", "Search for the watch", "Cancel", "Confirm"), shownTexts())
        click("Cancel")
        assertTrue(cancelled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun singleChoicePopupShowsTheCheckedChoiceAndHandsOnThePick() {
        val picked = mutableListOf<Int>()
        // Used only as a ready string array with at least three entries.
        val popup = SingleChoicePopup(activity, android.R.array.emailAddressTypes)
        popup.setMListener { picked += it; true }
        // Index 1 is checked, so the first two radio buttons read false, then true.
        popup.setChecked(1)
        popup.showAlignBottom(activity.window.decorView)
        val choices = views().filterIsInstance<RadioButton>()
        assertEquals(listOf(false, true), choices.take(2).map { it.isChecked })
        // Clicking the third choice hands index 2 to the listener, which answers true, and the
        // popup is expected to close.
        choices[2].performClick()
        assertEquals(listOf(2), picked)
        assertFalse(popup.isShowing)
    }

    @Test
    fun progressPopupFollowsItsProgressAndReportsShowAndDismiss() {
        val events = mutableListOf<String>()
        val popup = ProgressPopup(activity).apply {
            setMTitle(R.string.loading)
            mOnShow = { events += "show" }
            mOnDismiss = { events += "dismiss" }
        }
        popup.showAlignBottomContentView()
        // Idles so the show callback has run before progress is set.
        shadowOf(Looper.getMainLooper()).idle()
        // Both the property and the setter must update the shown percentage text.
        popup.mProgress = 25
        assertTrue("25%" in shownTexts())
        popup.setMProgress(60)
        assertTrue("60%" in shownTexts())
        popup.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "dismiss"), events)
        // No Button is showing, so this popup has no action buttons.
        assertTrue(views().none { it is Button && it.isShown })
    }
}
