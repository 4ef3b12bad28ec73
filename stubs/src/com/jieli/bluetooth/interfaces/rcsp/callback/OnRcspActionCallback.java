// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the outcome of a request to a device (Java, so callers may take its arguments as nullable or not).
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;

public interface OnRcspActionCallback<T> {
    void onSuccess(BluetoothDevice device, T message);

    void onError(BluetoothDevice device, BaseError error);
}
