package com.telnevio.smartv3.otherdevice.charge

import com.bestmafen.androidbase.base.BaseActivity

/**
 * The base of the other devices' screens: a plain BaseActivity.
 */
abstract class BaseChargeActivity : BaseActivity()
