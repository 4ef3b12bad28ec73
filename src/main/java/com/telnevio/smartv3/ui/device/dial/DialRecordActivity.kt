/*
 * Shows the saved watch faces from the directory in mArg0 as a three-column grid and sends a
 * chosen face to the connected watch over BLE. Tapping an item's button stores that item and its
 * bin bytes, then opens a popup to delete the files or sync them. Syncing opens a ProgressPopup
 * and streams the bytes, and mBleHandleCallback moves the progress along or closes it on success
 * or failure. The callback is registered in init and removed in onDestroy, which also posts
 * "sync_dial" if any files were deleted.
 */
package com.telnevio.smartv3.ui.device.dial

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bestmafen.androidbase.adapter.recyclerview.CommonAdapter
import com.bestmafen.androidbase.adapter.recyclerview.base.ViewHolder
import com.bestmafen.androidbase.base.BaseActivity
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.util.postEvent
import com.telnevio.smartv3.view.ProgressButton
import com.telnevio.smartv3.view.text.PFMedium
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleWatchFaceId
import java.io.File

class DialRecordActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_dial_record_more

    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    private val abhTitleCenter by lazy { findViewById<PFMedium>(R.id.abh_title_center) }

    override fun initView() {
        abhTitleCenter.text = getString(R.string.more)

        notifyData()
    }

    val mRecyclerSpanCount = 3

    private fun notifyData() {
        mRecyclerView.layoutManager = GridLayoutManager(this, mRecyclerSpanCount)
        // The directory is listed again on every call, so calling notifyData after a delete drops
        // the deleted item from the grid.
        mRecyclerView.adapter = object : CommonAdapter<InfoImage>(this, R.layout.item_dial_f4, initList(mArg0)) {
            override fun convert(viewHolder: ViewHolder, item: InfoImage, position: Int) {
                // If mContext is null, the row is left unbound.
                mContext?.bindItem(item, viewHolder)
            }
        }
    }

    private fun Context.bindItem(
        item: InfoImage,
        viewHolder: ViewHolder,
    ) {
        // When mArg1 is 0, mImgWorkPath holds the text read from the listed file, and Glide loads
        // that text. Otherwise mImgWorkPath is empty and mImgPath is loaded.
        Glide.with(this)
            .load(if (StringUtils.isEmpty(item.mImgWorkPath)) item.mImgPath else item.mImgWorkPath).into(viewHolder.getView<ImageView>(com.telnevio.jps_fit.R.id.iv))
        viewHolder.getView<ProgressButton>(com.telnevio.jps_fit.R.id.pb).setText(R.string.edit)
        viewHolder.setOnClickListener(com.telnevio.jps_fit.R.id.pb) {
            mCurInfoImage = item
            // The bytes are read when the button is tapped, so a later sync sends the file as it
            // was on disk at that moment.
            mCurSendBytes = FileIOUtils.readFile2BytesByStream(item.mBinPath)
            syncDialPopup()
        }
    }

    private lateinit var mCurSendBytes: ByteArray

    private lateinit var mCurInfoImage: InfoImage

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    private var mSyncDialPopup: MessagePopup? = null

    private var mProgressPop: ProgressPopup? = null

    private val mBleHandleCallback = object : BleHandleCallback {
        // A lost session is treated as a failed transfer.
        override fun onSessionStateChange(status: Boolean) {
            if (!status) syncFailed()
        }

        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, progress: Int) {
            if (status) {
                // Integer percentage, truncated: 512 of 2048 gives 25.
                mProgressPop?.setMProgress(
                    (progress.toFloat() / total * 100).toInt()
                )
                // The transfer counts as done only when progress equals total; clearing
                // mProgressPop then allows a new sync.
                if (total == progress) {
                    mProgressPop?.dismiss()
                    mProgressPop = null
                    ToastUtils.showLong(R.string.dial_sync_done)
                }
            } else {
                syncFailed()
            }
        }

        override fun onCommandSendTimeout(bleKey: BleKey, bleKeyFlag: BleKeyFlag) {
            if (bleKey == BleKey.WATCH_FACE) {
                syncFailed()
            }
        }

        // The stream starts whatever the status value is.
        override fun onWatchFaceIdUpdate(status: Boolean) {
            syncDial()
        }

        // Reading a watch face id closes the progress popup and shows the failure toast.
        override fun onReadWatchFaceId(watchFaceId: BleWatchFaceId) {
            syncFailed()
        }
    }

    var mChange = false

    private fun syncDial() {
        // mProgressPop works as an in-progress flag, so repeated calls during a transfer do not
        // resend the stream.
        if (mProgressPop == null) {
            ProgressPopup(mContext).apply {
                setMTitle(R.string.dial_generated_start)
                setMProgress(0)
                mProgressPop = this
                showAlignBottomContentView()
            }
            mProgressPop?.setMTitle(R.string.dial_generated_sync)
            BleConnector.sendStream(BleKey.WATCH_FACE, mCurSendBytes, 0)
        }
    }


    /**
     * Clearing the popup reference here lets a later syncDial start again.
     */
    private fun syncFailed() {
        mProgressPop?.dismiss()
        mProgressPop = null
        ToastUtils.showLong(R.string.dial_generated_failure)
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }

    private data class InfoImage(var mImgPath: String = "", var mBinPath: String = "", var mImgWorkPath: String = "")

    fun syncDialPopup() {
        MessagePopup(mContext).apply {
            setMTitle(R.string.edit)
            setNeg(R.string.delete)
            {
                // When mArg1 is 0, these paths are the listed file and the same name plus ".bin".
                // Otherwise they are the name plus ".png" and the listed file.
                FileUtils.delete(mCurInfoImage.mImgPath)
                FileUtils.delete(mCurInfoImage.mBinPath)

                // Remembered until onDestroy, which tells other screens that the list changed.
                mChange = true
                notifyData()
                true
            }
            setPos(R.string.sync) {
                syncDial()
                true
            }
            mSyncDialPopup = this
            showAlignBottomContentView()
        }
    }

    // Files ending with filterSuffix are skipped; each remaining file is paired with its image and bin path
    private fun initList(dirPath: String): List<InfoImage> {
        // With mArg1 == 0, a directory holding "a" and "a.bin" yields one item: image dir/a, bin
        // dir/a.bin, and work path set to the text of dir/a. With any other mArg1, "b.png" is
        // skipped, and "b" gives image dir/b.png and bin dir/b.
        val filterSuffix = if (mArg1 == 0) ".bin" else ".png"
        val imgSuffix = if (mArg1 == 0) "" else ".png"
        val binSuffix = if (mArg1 == 0) ".bin" else ""
        return FileUtils
            .listFilesInDir(dirPath)
            .filterNot { file ->
                file.name.endsWith(filterSuffix)
            }
            .map { file ->
                InfoImage(
                    dirPath + File.separator + file.name + imgSuffix,
                    dirPath + File.separator + file.name + binSuffix,
                    if (mArg1 == 0) FileIOUtils.readFile2String(dirPath + File.separator + file.name + imgSuffix) else ""
                )
            }
    }

    override fun initEvent(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Removed first so BLE events after destruction no longer reach this activity's popups.
        BleConnector.removeHandleCallback(mBleHandleCallback)
        // The event is posted only if a delete happened while this screen was open.
        if (mChange) {
            postEvent("sync_dial")
        }
        super.onDestroy()
    }
}
