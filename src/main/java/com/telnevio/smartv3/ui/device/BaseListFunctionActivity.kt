package com.telnevio.smartv3.ui.device

import com.bestmafen.androidbase.list.BaseListActivity

/**
 * The base of a device function's list screen: a BaseListActivity whose layout also holds the
 * title bar.
 */
abstract class BaseListFunctionActivity<T> : BaseListActivity<T>()
