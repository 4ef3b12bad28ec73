/*
 * Opens QrcodeSyncActivity for the nucleic acid code. The extras bundle carries a null string, a
 * null parcelable and a QrcodeTypeInfo built from the localized title.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.QrcodeTypeInfo

class NucleicAcidCodeClickAction(private val fragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val name = fragment.getString(R.string.nucleic_acid_code)
        val arg = Bundle()
        arg.putString(
            "mArg0",
            null
        )
        arg.putParcelable("mArg2", null)
        // The three numeric fields are zero and only the name is filled in.
        arg.putSerializable(
            "mArg3",
            QrcodeTypeInfo(0, 0, 0, name)
        )
        fragment.startActivity(Intent(fragment.activity, QrcodeSyncActivity::class.java).apply {
            putExtras(arg)
        })
    }
}
