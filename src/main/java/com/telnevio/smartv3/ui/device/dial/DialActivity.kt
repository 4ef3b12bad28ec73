package com.telnevio.smartv3.ui.device.dial

import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.device.PlainActivity

/** The watch faces of the list the dial row stored. */
class DialActivity : PlainActivity(R.string.item_dial)
