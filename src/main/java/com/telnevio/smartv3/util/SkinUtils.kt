package com.telnevio.smartv3.util

import android.content.Context

import skin.support.content.res.SkinCompatResources

/**
 * The colour of [resId] under the current skin; 0 (no resource) gives 0, transparent.
 */
fun getSkinColorInt(context: Context, resId: Int): Int {
    if (resId == 0) {
        return 0
    }
    return SkinCompatResources.getColor(context, resId)
}
