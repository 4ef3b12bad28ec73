/*
 * Copies the given string to the clipboard, shows a long "copied" toast, then returns false to
 * whoever invokes it.
 */
package com.telnevio.smartv3.ui.device

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R

class CopyAppStringAction(private val str: String) : () -> Boolean {
    override fun invoke(): Boolean {
        ClipboardUtils.copyText(str)
        ToastUtils.showLong(R.string.copied)
        return false
    }
}
