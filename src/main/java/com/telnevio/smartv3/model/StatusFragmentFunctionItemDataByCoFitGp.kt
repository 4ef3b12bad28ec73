/*
 * Holds the content of one status row, read by the adapter on each bind.
 */
package com.telnevio.smartv3.model

import android.content.Intent

/**
 * By default the secondary value is hidden and both lines show.
 */
class StatusFragmentFunctionItemDataByCoFitGp(
    var icon: Int, var iconSecondary: Int, var bgColor: Int, var functionName: String, var updateTime: String
    , var value: String, var unit: String, var intent: Intent, var valueSecondary: String? = "--"
    , var isValueSecondary: Boolean = false, var isShowTopLine: Boolean = true, var isShowBottomLine: Boolean = true)
