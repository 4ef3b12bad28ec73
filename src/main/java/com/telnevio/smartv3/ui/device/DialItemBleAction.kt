/*
 * Picks which watch-face screen to open when the dial item runs over a BLE connection, based on
 * what the device preferences have cached. It does nothing but show a toast while an AI watch face
 * is syncing. Otherwise it reads a cached category array from preferences and takes one of three
 * routes: the product's built-in old faces, the categorized faces, or a plain list.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.biz.AIWatchFaceManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.WatchFaceCategory
import com.telnevio.smartv3.model.WatchFaceInfo
import com.telnevio.smartv3.ui.device.dial.DialActivity
import com.telnevio.smartv3.ui.device.dial.category.DialCategoryActivity
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleConnector

class DialItemBleAction(private val fragment: DeviceFragment) : (BleConnector) -> Unit {
    override fun invoke(connector: BleConnector) {
        // Stops here while an AI watch face sync is running, so no dial screen opens during the
        // sync.
        if (AIWatchFaceManager.isSyncAIWatchFace) {
            ToastUtils.showLong(R.string.watchface_sycning_tip)
            return
        }

        val watchFaceCategoryArrayCache: Array<WatchFaceCategory>? = Gson().fromJson(
            MyPreference.device.getString("WATCHFACE_CATEGORY_${Array<WatchFaceCategory>::class.java.name}"),
            Array<WatchFaceCategory>::class.java
        )

        // The old route needs no category cache, no stored total, and
        // ProjectManager.isOnlyOnlineDial false.
        if (watchFaceCategoryArrayCache == null && !MyPreference.device.contains("WATCHFACE_TOTAL") && !ProjectManager.isOnlyOnlineDial) {
            // Old WatchFace
            BleLog.d("Old WatchFace")
            // Writes the product's old faces as JSON under the list cache key, then opens the same
            // DialActivity that the list route uses.
            MyPreference.device.put("WATCHFACE_LIST_${Array<WatchFaceInfo>::class.java.name}", Gson().toJson(ProductManager.oldWatchFaceInfo.toTypedArray()))

            fragment.startActivity(Intent(fragment.activity, DialActivity::class.java))
        } else if (watchFaceCategoryArrayCache != null) {
            // Category WatchFace
            BleLog.d("Category WatchFace")
            fragment.startActivity(Intent(fragment.activity, DialCategoryActivity::class.java))
        } else {
            // List WatchFace
            BleLog.d("List WatchFace")
            fragment.startActivity(Intent(fragment.activity, DialActivity::class.java))
        }
    }
}
