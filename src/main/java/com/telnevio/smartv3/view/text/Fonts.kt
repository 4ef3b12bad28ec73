package com.telnevio.smartv3.view.text

import android.content.Context
import android.graphics.Typeface

/**
 * The app's typefaces, read from assets/fonts/<name>.ttf once each.
 */
internal object Fonts {
    private val mTypefaces = HashMap<String, Typeface>()

    fun get(context: Context, name: String): Typeface {
        return mTypefaces.getOrPut(name) { Typeface.createFromAsset(context.assets, "fonts/$name.ttf") }
    }
}
