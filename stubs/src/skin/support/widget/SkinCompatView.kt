// STAND-IN for the skin library's SkinCompatView (skin.support), which no registry serves:
// a View that re-reads its colours when applySkin() is called.
package skin.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A View taking part in skinning. There is one skin here, the app's own resources, so the base
 * applySkin has nothing to reload; subclasses re-resolve their colours in their override.
 */
open class SkinCompatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    open fun applySkin() {
    }
}
