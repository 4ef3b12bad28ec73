// STAND-IN for the skin library's SkinCompatResources (skin.support), which no registry serves:
// resolves a resource under the current skin, here always the app's own resources.
package skin.support.content.res

import android.content.Context

object SkinCompatResources {

    /** The colour of [resId] in the current skin. */
    @JvmStatic
    fun getColor(context: Context, resId: Int): Int {
        return context.resources.getColor(resId, context.theme)
    }
}
