// STAND-IN for the DslAdapter library (com.angcyo.dsladapter), which no registry serves: the helper
// that opens and closes a row's swipe menu. Rows here have no swipe menu, so closing finds it shut.
package com.angcyo.dsladapter

class SwipeMenuHelper {
    fun closeSwipeMenu() {}
}
