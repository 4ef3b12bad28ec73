// STAND-IN for the czxing scanner (me.devilsen.czxing), which no registry serves, and for the
// camera, a device: what the camera sees is set with Scanner.show(text) (null: no code in view),
// and a started scan reads it.
package me.devilsen.czxing

import android.content.Context

class Scanner private constructor() {
    private var mDelegate: ((String?) -> Unit)? = null

    fun setContinuousScan(continuous: Boolean) = this

    fun setOnScanResultDelegate(delegate: (String?) -> Unit) = apply { mDelegate = delegate }

    fun start() {
        mDelegate?.invoke(sSeen)
    }

    companion object {
        private var sSeen: String? = null

        /** Puts a code with this text in front of the camera. */
        fun show(text: String?) {
            sSeen = text
        }

        fun with(context: Context) = Scanner()
    }
}
