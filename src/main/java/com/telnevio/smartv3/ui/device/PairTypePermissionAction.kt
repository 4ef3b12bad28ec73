/*
 * Handles the camera permission result for the QR pairing choice. When the permission is granted,
 * it closes the pair popup and starts QR scanning. When it is denied forever, it shows an
 * explanation that offers the app settings page.
 */
package com.telnevio.smartv3.ui.device

import com.bestmafen.androidbase.extension.PermissionStatus
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.SelectPairPopup

class PairTypePermissionAction(
    private val fragment: DeviceFragment,
    private val selectPairPopup: SelectPairPopup
) : (PermissionStatus) -> Unit {
    override fun invoke(status: PermissionStatus) {
        if (status == PermissionStatus.GRANTED) {
            fragment.mSelectPairPopup?.dismiss()
            fragment.scanQrcode()
        } else if (status == PermissionStatus.DENIED_FOREVER) {
            MessagePopup(selectPairPopup.mActivity).apply {
                setMCancelable(false)
                setMTitle(R.string.camera_explain_title)
                setMContent(R.string.camera_explain_content)
                setNeg(R.string.cancel)
                setPos(R.string.confirm, OpenAppSettingsAction)
                showAlignBottom(fragment.rootView)
            }
        }
    }
}
