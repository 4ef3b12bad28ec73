package com.telnevio.smartv3.ui.device.dial.category

import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.device.PlainActivity

/** The watch faces by the categories the dial row found stored. */
class DialCategoryActivity : PlainActivity(R.string.item_dial)
