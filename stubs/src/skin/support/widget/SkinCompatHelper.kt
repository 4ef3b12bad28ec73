// STAND-IN for the skin library's SkinCompatHelper (skin.support), which no registry serves:
// the resource-id check its views use.
package skin.support.widget

object SkinCompatHelper {

    /**
     * The id to resolve under the current skin. The only skin here is the app's own resources, so
     * that is [resId] itself, and 0 (no resource) stays invalid.
     */
    @JvmStatic
    fun checkResourceId(resId: Int): Int {
        return resId
    }
}
