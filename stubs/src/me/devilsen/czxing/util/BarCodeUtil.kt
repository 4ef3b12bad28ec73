// STAND-IN for the czxing scanner library's BarCodeUtil (me.devilsen.czxing), which no registry
// serves: its unit conversions, from the context's display metrics.
package me.devilsen.czxing.util

import android.content.Context
import android.util.TypedValue

object BarCodeUtil {

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics) + 0.5f).toInt()
    }

    @JvmStatic
    fun sp2px(context: Context, spValue: Float): Int {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics) + 0.5f).toInt()
    }
}
