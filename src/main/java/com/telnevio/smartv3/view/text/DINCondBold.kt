/*
 * Sets its typeface once in init from the Fonts cache, so every instance shares one loaded
 * DINCondBold typeface.
 */
package com.telnevio.smartv3.view.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView in the app's DINCondBold font (assets/fonts/DINCondBold.ttf).
 */
class DINCondBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    init {
        typeface = Fonts.get(context, "DINCondBold")
    }
}
