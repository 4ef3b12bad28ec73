// STAND-IN for the JL Bluetooth SDK's controller (com.jieli.bluetooth), a device SDK that no
// registry serves (Java, as callers take its values as nullable or not). It plays the radio and
// the earbuds' protocol against the Earbuds in NEARBY: a scan hears their advertisements, a
// connection takes CONNECT_TIME and fails when the earbud is out of range, a connected earbud goes
// into the history and answers reads (ADV info, voice modes) and settings (voice mode, volume) from
// its own state. Events reach the registered BTRcspEventCallbacks on the main thread; the outcome
// of a request reaches its callback at once.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RCSPController {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;
    public static final int FAILED = 2;
    public static final int CONNECTING = 3;
    public static final long CONNECT_TIME = 500;
    public static final long ADVERTISING_INTERVAL = 1000;
    private static final int ERROR_NOT_CONNECTED = 1;
    private static final int ERROR_NOT_FOUND = 2;
    private static final int ERROR_INVALID = 3;

    /** The earbuds in range of the phone. */
    public static final List<Earbud> NEARBY = new ArrayList<>(List.of(new Earbud()));

    private static RCSPController sInstance;

    public static boolean isInit() {
        return sInstance != null;
    }

    public static void init(Context context, BluetoothOption option) {
        if (sInstance == null) sInstance = new RCSPController(option);
    }

    public static RCSPController getInstance() {
        if (sInstance == null) throw new IllegalStateException("RCSPController.init first");
        return sInstance;
    }

    /** The kind of the running scan: 0 is a BLE scan, the only kind here. */
    public static class BtOperation {
        private int mScanType = 0;

        public int getScanType() {
            return mScanType;
        }
    }

    private final BluetoothOption mOption;
    private final BtOperation mBtOperation = new BtOperation();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BTRcspEventCallback> mCallbacks = new ArrayList<>();
    private final List<HistoryBluetoothDevice> mHistory = new ArrayList<>();
    private int mState = DISCONNECTED;
    private BluetoothDevice mUsingDevice;
    private Earbud mEarbud;
    private DeviceInfo mDeviceInfo;
    private boolean mScanning;

    private RCSPController(BluetoothOption option) {
        mOption = option;
    }

    public BluetoothOption getOption() {
        return mOption;
    }

    public BtOperation getBtOperation() {
        return mBtOperation;
    }

    /** The device being connected or connected. */
    public BluetoothDevice getUsingDevice() {
        return mUsingDevice;
    }

    /** What has been read from the connected earbud, null while none is connected. */
    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public boolean isDeviceConnected() {
        return mState == CONNECTED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        mCallbacks.remove(callback);
    }

    private void report(Consumer<BTRcspEventCallback> event) {
        mHandler.post(() -> new ArrayList<>(mCallbacks).forEach(event));
    }

    /** Hears each earbud in range once an ADVERTISING_INTERVAL until stopScan or timeout ms. */
    public void startBleScan(int timeout) {
        stopScan();
        mBtOperation.mScanType = 0;
        mScanning = true;
        report(it -> it.onDiscoveryStatus(true, true));
        mHandler.post(mAdvertising);
        mHandler.postDelayed(mScanTimeout, timeout);
    }

    public void stopScan() {
        if (!mScanning) return;
        mScanning = false;
        mHandler.removeCallbacks(mAdvertising);
        mHandler.removeCallbacks(mScanTimeout);
        report(it -> it.onDiscoveryStatus(true, false));
    }

    private final Runnable mScanTimeout = this::stopScan;

    private final Runnable mAdvertising = new Runnable() {
        @Override
        public void run() {
            for (Earbud earbud : NEARBY) {
                BluetoothDevice device = BluetoothUtil.getRemoteDevice(earbud.getAddress());
                if (device == null) continue;
                BleScanMessage message = new BleScanMessage(earbud.getConnectWay(), earbud.getEdrAddr(), earbud.getDeviceType(), earbud.getRssi());
                new ArrayList<>(mCallbacks).forEach(it -> it.onDiscovery(device, message));
            }
            mHandler.postDelayed(this, ADVERTISING_INTERVAL);
        }
    };

    public void connectDevice(BluetoothDevice device) {
        connect(device, CONNECT_TIME, null);
    }

    /** Connects the recorded device again; gives up after timeout ms at most. */
    public void connectHistoryBtDevice(HistoryBluetoothDevice history, int timeout, OnReconnectHistoryRecordListener listener) {
        connect(BluetoothUtil.getRemoteDevice(history.getAddress()), Math.min(CONNECT_TIME, timeout), connected -> {
            if (listener == null) return;
            if (connected) listener.onSuccess(history);
            else listener.onFailed(history, new BaseError(ERROR_NOT_FOUND, "not found"));
        });
    }

    private void connect(BluetoothDevice device, long time, Consumer<Boolean> done) {
        if (device == null || mState != DISCONNECTED) {
            if (done != null) done.accept(false);
            return;
        }
        mState = CONNECTING;
        mUsingDevice = device;
        report(it -> it.onConnection(device, CONNECTING));
        mHandler.postDelayed(() -> {
            // a disconnect meanwhile cancelled the attempt
            if (!device.equals(mUsingDevice) || mState != CONNECTING) return;
            Earbud earbud = null;
            for (Earbud e : NEARBY) {
                if (e.getAddress().equals(device.getAddress()) || e.getEdrAddr().equals(device.getAddress())) earbud = e;
            }
            if (earbud == null) {
                mState = DISCONNECTED;
                mUsingDevice = null;
                report(it -> it.onConnection(device, FAILED));
            } else {
                mState = CONNECTED;
                mEarbud = earbud;
                mDeviceInfo = new DeviceInfo();
                if (findHistoryBluetoothDevice(device.getAddress()) == null) {
                    mHistory.add(new HistoryBluetoothDevice(device.getAddress(), earbud.getName()));
                }
                report(it -> it.onConnection(device, CONNECTED));
            }
            if (done != null) done.accept(earbud != null);
        }, time);
    }

    public void disconnectDevice(BluetoothDevice device) {
        if (device == null || !device.equals(mUsingDevice)) return;
        mState = DISCONNECTED;
        mUsingDevice = null;
        mEarbud = null;
        mDeviceInfo = null;
        report(it -> it.onConnection(device, DISCONNECTED));
    }

    public HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        for (HistoryBluetoothDevice history : mHistory) {
            if (history.getAddress().equals(address)) return history;
        }
        return null;
    }

    /** Forgets the device, disconnecting it if it is connected. */
    public void removeHistoryBtDevice(HistoryBluetoothDevice history, IActionCallback<HistoryBluetoothDevice> callback) {
        HistoryBluetoothDevice record = findHistoryBluetoothDevice(history.getAddress());
        if (record == null) {
            if (callback != null) callback.onError(new BaseError(ERROR_NOT_FOUND, "not in history"));
            return;
        }
        mHistory.remove(record);
        if (mUsingDevice != null && mUsingDevice.getAddress().equals(record.getAddress())) disconnectDevice(mUsingDevice);
        if (callback != null) callback.onSuccess(record);
    }

    /** The connected earbud if device is it, else the callback hears an error and this is null. */
    private Earbud earbud(BluetoothDevice device, OnRcspActionCallback<?> callback) {
        if (device != null && device.equals(mUsingDevice) && mEarbud != null) return mEarbud;
        if (callback != null) callback.onError(device, new BaseError(ERROR_NOT_CONNECTED, "not connected"));
        return null;
    }

    /** Reads the ADV info into DeviceStatusManager; mask -1 asks for all of it. */
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        Earbud earbud = earbud(device, callback);
        if (earbud == null) return;
        ADVInfoResponse info = new ADVInfoResponse(earbud.getAdvVersion());
        DeviceStatusManager.getInstance().putAdvInfo(device.getAddress(), info);
        if (callback != null) callback.onSuccess(device, info);
    }

    /** Reads the earbud's modes into the device info. */
    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = earbud(device, callback);
        if (earbud == null) return;
        List<VoiceMode> modes = new ArrayList<>();
        for (VoiceMode mode : earbud.getVoiceModes()) modes.add(copy(mode));
        mDeviceInfo.setVoiceModeList(modes);
        if (callback != null) callback.onSuccess(device, true);
    }

    /** The earbud reports its current mode (onVoiceModeChange). */
    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = earbud(device, callback);
        if (earbud == null) return;
        reportMode(device, earbud);
        if (callback != null) callback.onSuccess(device, true);
    }

    /** Switches to the mode of voiceMode's id, with its gains kept within each ear's max. */
    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = earbud(device, callback);
        if (earbud == null) return;
        VoiceMode mode = find(earbud, voiceMode.getMode());
        if (mode == null) {
            if (callback != null) callback.onError(device, new BaseError(ERROR_INVALID, "no mode " + voiceMode.getMode()));
            return;
        }
        mode.setLeftCurVal(Math.max(0, Math.min(voiceMode.getLeftCurVal(), mode.getLeftMax())));
        mode.setRightCurVal(Math.max(0, Math.min(voiceMode.getRightCurVal(), mode.getRightMax())));
        earbud.setCurrentMode(mode.getMode());
        reportMode(device, earbud);
        if (callback != null) callback.onSuccess(device, true);
    }

    private void reportMode(BluetoothDevice device, Earbud earbud) {
        VoiceMode mode = copy(find(earbud, earbud.getCurrentMode()));
        report(it -> it.onVoiceModeChange(device, mode));
    }

    private static VoiceMode find(Earbud earbud, int id) {
        for (VoiceMode mode : earbud.getVoiceModes()) {
            if (mode.getMode() == id) return mode;
        }
        return null;
    }

    private static VoiceMode copy(VoiceMode m) {
        return new VoiceMode(m.getMode(), m.getLeftMax(), m.getRightMax(), m.getLeftCurVal(), m.getRightCurVal());
    }

    /** Sets the earbud's volume, kept within 0..maxVolume. */
    public void adjustVolume(BluetoothDevice device, int value, OnRcspActionCallback<Boolean> callback) {
        Earbud earbud = earbud(device, callback);
        if (earbud == null) return;
        earbud.setVolume(Math.max(0, Math.min(value, earbud.getMaxVolume())));
        if (callback != null) callback.onSuccess(device, true);
    }
}
