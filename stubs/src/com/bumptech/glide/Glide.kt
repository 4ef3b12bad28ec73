// STAND-IN for Glide: it needs androidx parts that no registry here serves. It decodes the image
// file into the ImageView.
package com.bumptech.glide

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

class Glide private constructor() {
    class Request(private val mPath: String?) {
        fun into(view: ImageView) {
            view.setImageBitmap(mPath?.let { BitmapFactory.decodeFile(it) })
        }
    }

    fun load(path: String?) = Request(path)

    companion object {
        fun with(context: Context) = Glide()
    }
}
