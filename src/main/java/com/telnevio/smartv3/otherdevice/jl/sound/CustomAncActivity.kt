/*
 * Lets the user set the left and right ear gain of the device's current noise-control mode (mode 1
 * or 2), using rulers or typed values, and sends any changed gains when the screen is destroyed.
 * initView wires both ruler listeners, then fills the views from JLDeviceManager.mVoiceMode or
 * queries the device and waits for the voice-mode callback. updateVoiceMode sets up the labels and
 * rulers, or closes the screen for mode 0 or an unknown mode. Ruler results and popup input both
 * end up as text in the value labels, which saveConfigure reads back and compares with the shared
 * mode object.
 */
package com.telnevio.smartv3.otherdevice.jl.sound

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.otherdevice.charge.BaseChargeActivity
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.otherdevice.jl.view.RulerView
import com.telnevio.smartv3.pop.EditPopup
import kotlin.math.roundToInt
import skin.support.content.res.SkinCompatResources

class CustomAncActivity : BaseChargeActivity() {

    /**
     * Compared with the bound device's advVersion in updateVoiceMode to decide whether the
     * right-ear views are set up at all.
     */
    private val ADV_INFO_VERSION_NECK_HEADSET = 3

    override fun layoutId(): Int = R.layout.activity_custom_anc

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.noise_settings)
        findViewById<TextView>(R.id.abh_sub_title).setText(R.string.noise_settings_sub)

        rulerLeft.setOnChooseResulterListener(object : RulerView.OnChooseResulterListener {
            override fun onEndResult(result: String) {
                // A dragged value is snapped to the nearest 100, e.g. "347.6" -> 3.476 -> 3 ->
                // 300, unless a typed value was just applied. The flag is cleared here, so only
                // this one result skips the snap. Any value above leftMax is capped and a toast is
                // shown. With no cached mode the cap is 0.
                var valueCeil = result.toFloat().roundToInt()
                if (!isLeftEdit) {
                    valueCeil = (result.toFloat() / 100).roundToInt() * 100
                } else {
                    isLeftEdit = false
                }

                if (valueCeil > JLDeviceManager.mVoiceMode?.leftMax ?: 0) {
                    valueCeil = JLDeviceManager.mVoiceMode?.leftMax ?: 0
                    ToastUtils.showLong(R.string.maximum_tips)
                }
                tvLeftValue.text = valueCeil.toString()
            }

            override fun onScrollResult(result: String) {
                var valueCeil = result.toFloat().roundToInt()
                if (!isLeftEdit) {
                    valueCeil = (result.toFloat() / 100).roundToInt() * 100
                } else {
                    isLeftEdit = false
                }

                if (valueCeil > JLDeviceManager.mVoiceMode?.leftMax ?: 0) {
                    valueCeil = JLDeviceManager.mVoiceMode?.leftMax ?: 0
                    ToastUtils.showLong(R.string.maximum_tips)
                }
                tvLeftValue.text = valueCeil.toString()
            }
        })

        rulerRight.setOnChooseResulterListener(object : RulerView.OnChooseResulterListener {
            override fun onEndResult(result: String) {
                // Same snapping, one-shot isRightEdit skip and capping as the left ruler, against
                // rightMax and writing tvRightValue.
                var valueCeil = result.toFloat().roundToInt()
                if (!isRightEdit) {
                    valueCeil = (result.toFloat() / 100).roundToInt() * 100
                } else {
                    isRightEdit = false
                }

                if (valueCeil > JLDeviceManager.mVoiceMode?.rightMax ?: 0) {
                    valueCeil = JLDeviceManager.mVoiceMode?.rightMax ?: 0
                    ToastUtils.showLong(R.string.maximum_tips)
                }
                tvRightValue.text = valueCeil.toString()
            }

            override fun onScrollResult(result: String) {
                var valueCeil = result.toFloat().roundToInt()
                if (!isRightEdit) {
                    valueCeil = (result.toFloat() / 100).roundToInt() * 100
                } else {
                    isRightEdit = false
                }

                if (valueCeil > JLDeviceManager.mVoiceMode?.rightMax ?: 0) {
                    valueCeil = JLDeviceManager.mVoiceMode?.rightMax ?: 0
                    ToastUtils.showLong(R.string.maximum_tips)
                }
                tvRightValue.text = valueCeil.toString()
            }
        })


        if (JLDeviceManager.mVoiceMode == null) {
            // With no cached mode, a query is sent and the views are filled when the mode arrives.
            JLDeviceManager.getRCSPController().addBTRcspEventCallback(mBtEventCallback)
            JLDeviceManager.getCurrentVoiceMode()
        } else {
            // The event callback is registered only in the query branch, so with a cached mode the
            // screen shows that mode and doesn't listen for later changes.
            updateVoiceMode(JLDeviceManager.mVoiceMode)
        }
    }


    private val clLeft: View by lazy {
        findViewById(R.id.cl_modify_voice_left)
    }
    private val tvLeftTips: TextView by lazy {
        findViewById(R.id.tv_modify_voice_left)
    }
    private val tvLeftValue: TextView by lazy {
        findViewById(R.id.tv_modify_voice_left_value)
    }
    private val rulerLeft: RulerView by lazy {
        findViewById(R.id.ruler_modify_voice_left)
    }

    private val clRight: LinearLayout by lazy {
        findViewById(R.id.cl_modify_voice_right)
    }
    private val tvRightTips: TextView by lazy {
        findViewById(R.id.tv_modify_voice_right)
    }
    private val tvRightValue: TextView by lazy {
        findViewById(R.id.tv_modify_voice_right_value)
    }
    private val rulerRight: RulerView by lazy {
        findViewById(R.id.ruler_modify_voice_right)
    }

    /**
     * Registered in initView only when no mode is cached, and removed in onDestroy. Each reported
     * mode is passed straight to updateVoiceMode.
     */
    private val mBtEventCallback = object : BTRcspEventCallback() {
        override fun onVoiceModeChange(device: BluetoothDevice, voiceMode: VoiceMode) {
            updateVoiceMode(voiceMode)
        }
    }

    /**
     * Set by the input popup just before it scrolls the ruler, so the next ruler result keeps the
     * typed value unsnapped. They are reset by the ruler listener.
     */
    var isLeftEdit = false
    var isRightEdit = false

    private fun updateVoiceMode(mode: VoiceMode?) {
        // Without a bound device this is 0, which never matches 3, so the right-ear views are then
        // set up as usual.
        val advVersion: Int = JLDeviceManager.getBoundDevice()?.device?.advVersion ?: 0
        LogUtils.d("updateVoiceMode -> mode = $mode")
        val left: String
        val right: String
        // A null mode has a null mode?.mode and falls into else, so it finishes the screen like an
        // unknown mode.
        when (mode?.mode) {
            0 -> {
                ToastUtils.showLong(R.string.invalid_mode)
                finish()
                return
            }
            2 -> {
                // 通透模式
                getString(R.string.transparent_value)
                left = getString(R.string.left_dev_transparent_value)
                right = getString(R.string.right_dev_transparent_value)
            }
            1 -> {
                // 降噪模式
                getString(R.string.denoise_value)
                left = getString(R.string.left_dev_denoise_value)
                right = getString(R.string.right_dev_denoise_value)

            }
            else -> {
                ToastUtils.showLong(R.string.unknown_mode)
                finish()
                return
            }
        }

        // Reached only for modes 1 and 2, so mode is non-null here. An ear with a max of 0 is
        // hidden and its ruler is left unset.
        clLeft.visibility = if (mode!!.leftMax > 0) View.VISIBLE else View.GONE
        if (mode.leftMax > 0) {
            tvLeftTips.text = left
            tvLeftValue.text = mode.leftCurVal.toString()
            rulerLeft.setScaleLimit(400)
            // The ruler range and position are rounded up to multiples of 200. For example,
            // leftMax 1500 -> 7.5 -> 8 -> 1600, and leftCurVal 300 -> 1.5 -> 2 -> 400. The ruler
            // can therefore reach past the max, and the listener caps it.
            val maxVal = Math.ceil((mode.leftMax.toFloat() / 200).toDouble()).toFloat()
            val curVal = Math.ceil((mode.leftCurVal.toFloat() / 200).toDouble()).toFloat()

            rulerLeft.setScale(0, maxVal * 200, curVal * 200)
        }


        // For advVersion 3 the right-ear views are never set up, so they keep their layout
        // defaults and, their label being empty, that ear keeps its gain on saving.
        if (advVersion != ADV_INFO_VERSION_NECK_HEADSET) {
            clRight.visibility = if (mode.rightMax > 0) View.VISIBLE else View.GONE
            if (mode.rightMax > 0) {
                tvRightTips.text = right
                tvRightValue.text = mode.rightCurVal.toString()
                rulerRight.setScaleLimit(400)
                val maxVal = Math.ceil((mode.rightMax.toFloat() / 200).toDouble()).toFloat()
                val curVal = Math.ceil((mode.rightCurVal.toFloat() / 200).toDouble()).toFloat()
                rulerRight.setScale(0, maxVal * 200, curVal * 200)
            }
        }
    }

    private fun saveConfigure() {
        // The labels hold the last ruler result, or the mode's current value if the ruler never
        // reported.
        val tempLeftValue: String = tvLeftValue.text.toString().trim { it <= ' ' }
        val tempRightValue: String = tvRightValue.text.toString().trim { it <= ' ' }

        // An empty label was never filled, so that ear keeps its current gain.
        val leftValue = if (TextUtils.isEmpty(tempLeftValue)) JLDeviceManager.mVoiceMode?.leftCurVal ?: 0 else tempLeftValue.toInt()
        val rightValue = if (TextUtils.isEmpty(tempRightValue)) JLDeviceManager.mVoiceMode?.rightCurVal ?: 0 else tempRightValue.toInt()

        // Values are read before this check, but nothing is sent when no mode is cached.
        if (JLDeviceManager.mVoiceMode == null) {
            return
        }

        var isChange = false
        // The new gains are written into the shared mode object itself, so later readers of
        // JLDeviceManager.mVoiceMode see them even before the device confirms. setCurrentVoiceMode
        // is called only if at least one ear differs.
        JLDeviceManager.mVoiceMode?.let {
            if (leftValue != it.leftCurVal) {
                isChange = true
                JLDeviceManager.mVoiceMode?.leftCurVal = leftValue
            }
            if (rightValue != it.rightCurVal) {
                isChange = true
                JLDeviceManager.mVoiceMode?.rightCurVal = rightValue
            }
        }

        if (isChange) {
            JLDeviceManager.mVoiceMode?.let {
                JLDeviceManager.setCurrentVoiceMode(it)
            }

        }
    }

    /**
     * Created on the first call of onShowInputValue and reused after that. Its title, listener and
     * text are replaced on each call.
     */
    private var mEditPop: EditPopup? = null

    /**
     * The tapped view's id picks the ear. Any id other than the right edit icon is treated as the
     * left ear. The max is read when the popup opens and captured by the listener.
     */
    fun onShowInputValue(view: View) {
        val isRight = view.id == R.id.iv_modify_voice_edit_right
        val tipsResId: Int
        val max: Int
        val content: String
        if (isRight) {
            tipsResId = R.string.right_ear_gain_value
            max = JLDeviceManager.mVoiceMode?.rightMax ?: 0
            content = tvRightValue.text.toString()
        } else {
            tipsResId = R.string.left_ear_gain_value
            max = JLDeviceManager.mVoiceMode?.leftMax ?: 0
            content = tvLeftValue.text.toString()
        }
        if (mEditPop == null) {
            mEditPop = EditPopup(mContext)
            mEditPop!!.edt.inputType = InputType.TYPE_CLASS_NUMBER
        }
        mEditPop?.apply {
            this.mTitle = tipsResId
            // Input outside 0..max only shows a toast. The rounded value is still sent to the
            // ruler, whose listener then caps it. For example, 350 -> 1.75 -> 2 -> 400. Empty
            // input is not applied, and the listener returns false for it and true otherwise.
            mListener = {
                var filter = true
                if (!TextUtils.isEmpty(it)) {
                    val valueFloat = it.toFloat()
                    if (valueFloat < 0 || valueFloat > max) {
                        ToastUtils.showLong(
                            getString(
                                R.string.input_valid_value_tips,
                                0,
                                max
                            )
                        )
                    }

                    // Round the input up to the next multiple of 200
                    val result = (Math.ceil((valueFloat / 200).toDouble()) * 200).toFloat().roundToInt()

                    // The flag is raised before computeScrollTo, so the ruler result this scroll
                    // produces is not snapped back to a multiple of 100.
                    if (view.id == R.id.iv_modify_voice_edit_right) {
                        isRightEdit = true
                        rulerRight.computeScrollTo(result)
                    } else {
                        isLeftEdit = true
                        rulerLeft.computeScrollTo(result)
                    }
                } else {
                    filter = false
                }
                filter
            }
            edt.setText(content)
            edt.setTextColor(SkinCompatResources.getColor(mContext, R.color.line_color))
            showAlignBottomContentView()
        }
    }

    /**
     * The callback is removed before saveConfigure, so the save uses the label values as they
     * stand, with no update from the device arriving in between.
     */
    override fun onDestroy() {
        super.onDestroy()
        JLDeviceManager.getRCSPController().removeBTRcspEventCallback(mBtEventCallback)
        saveConfigure()
    }

    /**
     * Leaving this way still goes through onDestroy, which saves any changed gains.
     */
    fun onTitleLeftClick(view: View) {
        finish()
    }
}
