/*
 * Wraps the jieli RCSPController to connect, reconnect, unbind and query a single bound device. It
 * stores that device and the last voice mode as Gson JSON in MyPreference. getRCSPController
 * initialises the controller lazily with Utils.getApp() and is called on every use, so most
 * methods work even before init. init must still run before adjustVolume takes its disconnected
 * path, because that path reads mApp. The bound device is read again from preferences on each
 * call. Voice-mode and volume requests go to the controller's current usingDevice.
 */
package com.telnevio.smartv3.otherdevice.jl.device

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.AudioManager
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.BluetoothOption
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.bean.device.DeviceInfo
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.IActionCallback
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.tool.DeviceAddrManager
import com.jieli.bluetooth.tool.DeviceStatusManager
import com.jieli.bluetooth.utils.BluetoothUtil
import com.telnevio.smartv3.util.MyPreference

object JLDeviceManager {
    val TAG = "JLDeviceManager"

    /**
     * Makes init idempotent, so a second call returns early and does not register a second
     * RcspEventHandleTask.
     */
    private var isInit = false

    /**
     * Set only in init. Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mApp: Application

    // 当前设备音效模式
    var mVoiceMode: VoiceMode? = null
        set(value) {
            field = value
            // Every assignment is persisted, including null. Gson writes null as the text "null",
            // which reads back as null in init.
            MyPreference.getDefault().put(VoiceMode::class.java.name, Gson().toJson(value))
        }


    fun init(app: Application) {
        BleLog.d("$TAG init -> $isInit")
        if (isInit) return
        isInit = true
        mApp = app
        // Assigning through the setter also writes the restored value straight back to
        // preferences.
        mVoiceMode = Gson().fromJson(MyPreference.getDefault().getString(VoiceMode::class.java.name), VoiceMode::class.java)
        getRCSPController().addBTRcspEventCallback(RcspEventHandleTask(getRCSPController()))
    }

    fun getRCSPController(): RCSPController {
        // Initialisation uses Utils.getApp() rather than mApp, so it does not depend on init
        // having run first.
        if (!RCSPController.isInit()) {
            val option = BluetoothOption.createDefaultOption()
                .setPriority(0).setUseDeviceAuth(true)
            RCSPController.init(Utils.getApp(), option)
        }
        return RCSPController.getInstance()
    }

    fun connectDeviceByMessage(device: BluetoothDevice?, bleScanMessage: BleScanMessage?) {
        BleLog.d("$TAG connectDeviceByMessage -> $device, $bleScanMessage")
        // When bleScanMessage is null, device is passed on unchanged, and it may itself be null.
        var targetDevice = device
        bleScanMessage?.let {
            if (it.connectWay == 1) {  //经典蓝牙连接方式
                targetDevice =
                    BluetoothUtil.getRemoteDevice(it.edrAddr) //如果是经典蓝牙连接方式，就和BLE广播无关，直接通过EDR地址去连接设备
            }
            // The connect way is saved against targetDevice, which for classic connections is the
            // EDR device rather than the scanned one.
            DeviceAddrManager.getInstance()
                .saveDeviceConnectWay(targetDevice, it.connectWay)  //保存当前设备连接方式。
        }
        getRCSPController().connectDevice(targetDevice)
    }

    fun connectHistoryDevice(callback: ((isSuccess: Boolean) -> Unit)? = null) {
        // The !! throws NullPointerException when nothing is bound. tryReConnect checks isBound
        // before calling this.
        val device = getBoundDevice()!!.device
        BleLog.d("$TAG connectHistoryDevice -> $device")
        getRCSPController().connectHistoryBtDevice(
            device,
            15000,
            object : OnReconnectHistoryRecordListener {
                override fun onSuccess(history: HistoryBluetoothDevice) {
                    BleLog.d("$TAG connectHistoryDevice history -> $history")
                    callback?.invoke(true)
                }

                override fun onFailed(history: HistoryBluetoothDevice, error: BaseError) {
                    BleLog.d("$TAG connectHistoryDevice onFailed -> $history, $error")
                    callback?.invoke(false)
                }
            })
    }

    fun getAdvInfo(callback: OnRcspActionCallback<ADVInfoResponse?>? = null) {
        // Queries whichever device the controller is currently using.
        getAdvInfo(getRCSPController().usingDevice, callback)
    }

    fun getAdvInfo(device: BluetoothDevice, callback: OnRcspActionCallback<ADVInfoResponse?>? = null) {
        BleLog.d("$TAG getAdvInfo -> $device")
        getRCSPController().getDeviceSettingsInfo(device, -1, callback)
    }

    /**
     * Synchronous lookup of cached status with no request to the device. It returns null when no
     * status is stored for the address.
     */
    fun getAdvInfo(address: String): ADVInfoResponse? {
        return DeviceStatusManager.getInstance().getDeviceStatus(address)?.advInfo
    }

    fun unbind(callback: ((isSuccess: Boolean) -> Unit)? = null) {
        // Like connectHistoryDevice, this throws when no device is bound.
        val device = getBoundDevice()!!.device
        BleLog.d("$TAG unbind -> $device")
        getRCSPController().removeHistoryBtDevice(device,
            object : IActionCallback<HistoryBluetoothDevice> {
                override fun onSuccess(message: HistoryBluetoothDevice?) {
                    // The local record is removed only after the controller succeeds. On error it
                    // stays, so isBound remains true.
                    MyPreference.getDefault().remove("CUR_BOUND_JL_DEVICE_" + HistoryDevice::class.java.name)
                    callback?.invoke(true)
                }

                override fun onError(error: BaseError?) {
                    callback?.invoke(false)
                }
            })
    }

    fun saveBoundDevice(device: HistoryDevice) {
        BleLog.d("$TAG saveHistoryDevice -> $device")
        // Uses the same key that getBoundDevice and unbind use.
        MyPreference.getDefault().put("CUR_BOUND_JL_DEVICE_" + HistoryDevice::class.java.name, Gson().toJson(device))
    }

    fun updateBoundDevice(advInfo: ADVInfoResponse) {
        // No-op when nothing is bound. Otherwise it reads, modifies and writes back the stored
        // record.
        getBoundDevice()?.let {
            it.setADVInfo(advInfo)
            saveBoundDevice(it)
        }
    }

    fun getBoundDevice(): HistoryDevice? {
        // Each call deserialises a fresh object, so changes to a returned instance are lost unless
        // it is passed back to saveBoundDevice.
        return Gson().fromJson(
            MyPreference.getDefault().getString("CUR_BOUND_JL_DEVICE_" + HistoryDevice::class.java.name),
            HistoryDevice::class.java
        )
    }

    fun getBoundDeviceName(): String {
        // Returns an empty string when nothing is bound or the stored device or its name is null.
        return getBoundDevice()?.device?.name ?: ""
    }

    fun getDeviceInfo(): DeviceInfo? {
        return getRCSPController().deviceInfo
    }

    fun isBound(): Boolean {
        return getBoundDevice() != null
    }

    /*
    Disconnect the device,not unbind the device.
     */
    fun disconnectBtDevice() {
        val device = getRCSPController().usingDevice
        BleLog.d("$TAG disconnectBtDevice -> $device")
        getRCSPController().disconnectDevice(device)
    }

    fun isConnected(): Boolean {
        return getRCSPController().isDeviceConnected
    }

    fun isConnecting(): Boolean {
        return getRCSPController().isConnecting
    }

    fun isDisconnect(): Boolean {
        // True only when neither connected nor connecting, so tryReConnect never starts a second
        // attempt while one is in progress.
        return !isConnected() && !isConnecting()
    }

    fun tryReConnect() {
        BleLog.d("$TAG tryReConnect -> ${isDisconnect()}")
        if (isBound() && isDisconnect()) {
            // No callback is passed, so the outcome is only logged.
            connectHistoryDevice()
        }
    }

    fun getAllVoiceModes() {
        BleLog.d("$TAG getAllVoiceModes")
        // Both callbacks ignore the result, so this method only sends the request.
        getRCSPController().getAllVoiceModes(getRCSPController().usingDevice, object : OnRcspActionCallback<Boolean?> {
            override fun onSuccess(device: BluetoothDevice, message: Boolean?) {
                // Nothing
            }

            override fun onError(device: BluetoothDevice, error: BaseError?) {
                // Nothing
            }
        })
    }

    fun getCurrentVoiceMode() {
        BleLog.d("$TAG getCurrentVoiceMode -> ${RCSPController.isInit()}")
        getRCSPController().getCurrentVoiceMode(getRCSPController().usingDevice, object : OnRcspActionCallback<Boolean?> {
            override fun onSuccess(device: BluetoothDevice?, message: Boolean?) {
            }

            override fun onError(device: BluetoothDevice?, error: BaseError?) {
            }
        })
    }

    // Set a specific VoiceMode.
    fun setCurrentVoiceMode(modeID: Int) {
        BleLog.d("$TAG setCurrentVoiceMode -> $modeID")
        // Returns silently when there is no device info or no mode with that id.
        val mode = getCacheVoiceModeByMode(modeID) ?: return
        setCurrentVoiceMode(mode)
    }

    // Set a specific VoiceMode.
    fun setCurrentVoiceMode(voiceMode: VoiceMode) {
        BleLog.d("$TAG setCurrentVoiceMode -> $voiceMode")
        // The callbacks are empty, and mVoiceMode is not updated here.
        getRCSPController().setCurrentVoiceMode(getRCSPController().usingDevice,
            voiceMode, object : OnRcspActionCallback<Boolean?> {
                override fun onSuccess(device: BluetoothDevice?, message: Boolean?) {
                }

                override fun onError(device: BluetoothDevice?, error: BaseError) {
                }
            })
    }

    // Return the VoiceMode required by the device．
    private fun getCacheVoiceModeByMode(modeID: Int): VoiceMode? {
        var mode: VoiceMode? = null
        val info = getDeviceInfo() ?: return null
        // Linear search in which the first mode with a matching id wins. A null list leaves the
        // result null.
        info.getVoiceModeList()?.let {
            BleLog.d("$TAG getCacheVoiceModeByMode -> $it")
            for (voiceMode in it) {
                if (voiceMode.mode == modeID) {
                    mode = voiceMode
                    break
                }
            }
        }
        return mode
    }

    fun adjustVolume(value: Int, callback: OnRcspActionCallback<Boolean>) {
        // With no device connected, value is applied directly as the phone's music stream index
        // with the system volume UI shown, and callback is never invoked.
        if (!getRCSPController().isDeviceConnected) {
            val audioManager = mApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI)
            return
        }
        getRCSPController().adjustVolume(
            getRCSPController().usingDevice,
            value,
            callback
        )
    }
}
