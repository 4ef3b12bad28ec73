package com.telnevio.smartv3.ui.device

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.MyPreference
import java.io.File
import java.util.concurrent.Executors

/** Work off the main thread, and back on it. */
object Tasks {
    private val mIO = Executors.newSingleThreadScheduledExecutor()
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    fun executeInIO(delayMillis: Long = 0, task: () -> Unit) {
        mIO.schedule(task, delayMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    fun executeInHandler(task: () -> Unit) {
        mHandler.post(task)
    }
}

/** The debug log: once started, what the app logs is also written to files that LoggerActivity shows. */
object SJLog {
    fun init() {
        LogUtils.getConfig().setLog2FileSwitch(true)
        LogUtils.i("debug log started")
    }

    fun read() = File(LogUtils.getConfig().dir).listFiles().orEmpty().sorted().joinToString("\n") { it.readText() }
}

object DeviceWarningDialog {
    fun showRemoveAlertDeviceDialog(fragment: Fragment, message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(fragment.requireContext()).setMessage(message)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}

/** With debugging on, the watch's row shows its log button. */
fun DeviceFragment.showLogItems() {
    infoItem.initView()
}

/** While debugging: open the log, or stop debugging. */
fun DeviceFragment.showDebugDialog() {
    AlertDialog.Builder(requireContext()).setItems(arrayOf(getString(R.string.log), getString(R.string.debug_off))) { _, which ->
        if (which == 0) {
            startActivity(Intent(requireContext(), LoggerActivity::class.java))
        } else {
            MyPreference.isDebug = false
            LogUtils.getConfig().setLog2FileSwitch(false)
            infoItem.initView()
        }
    }.show()
}
