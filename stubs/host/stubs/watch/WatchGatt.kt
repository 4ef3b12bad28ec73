// STAND-IN for the watch, a device that can't be had here. It plays the BLE peer behind
// Robolectric's BluetoothGatt shadow (use it with @Config(shadows = [WatchGatt::class])): a link
// to its address comes up, and it answers the app's frames from its own state as BleConnector
// describes them: binding, reads, settings, streams with progress; report() sends an event.
package stubs.watch

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleStreamProgress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothGatt
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@Implements(BluetoothGatt::class)
class WatchGatt : ShadowBluetoothGatt() {
    companion object {
        val deviceInfo = BleDeviceInfo()
        var power = 0
        /** false: the user declines the binding on the watch */
        var acceptsBinding = true
        /** what the watch answers each piece of a stream with: 0 success, else a failure */
        var streamStatus = 0
        /** keys the watch leaves unanswered */
        val silentKeys = mutableSetOf<BleKey>()
        /** what the app set, and what a read of that key answers */
        val values = HashMap<BleKey, ByteArray>()
        /** the frames the app wrote */
        val received = mutableListOf<ByteArray>()
        val stream = ByteArrayOutputStream()
        private var linked: WatchGatt? = null

        /** A fresh watch, out of the box. */
        fun reset(address: String = "C0:A1:5B:00:00:01") {
            deviceInfo.mBleName = "R3 Watch"
            deviceInfo.mBleAddress = address
            deviceInfo.mPlatform = "Realtek"
            deviceInfo.mPrototype = "R3Q"
            deviceInfo.mFirmwareVersion = "1.0.3"
            deviceInfo.mAGpsFileUrl = "http://127.0.0.1/agps/r3.bin"
            power = 80
            acceptsBinding = true
            streamStatus = 0
            silentKeys.clear()
            values.clear()
            received.clear()
            stream.reset()
            linked = null
        }

        /** The watch reports something of its own accord. */
        fun report(key: BleKey, flag: BleKeyFlag, payload: ByteArray = ByteArray(0)) {
            linked?.notifyApp(BleConnector.KIND_EVENT, key, flag, payload)
        }

        /** A list as frames carry it: the count, then each item's length and bytes. */
        fun list(vararg items: ByteArray): ByteArray {
            val buffer = ByteBuffer.allocate(2 + items.sumOf { 2 + it.size }).putShort(items.size.toShort())
            items.forEach { buffer.putShort(it.size.toShort()).put(it) }
            return buffer.array()
        }

        init {
            reset()
        }
    }

    @RealObject
    private lateinit var realGatt: BluetoothGatt

    private val service = BluetoothGattService(BleConnector.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val writer = BluetoothGattCharacteristic(
        BleConnector.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
    ).also { service.addCharacteristic(it) }
    private val notifier = BluetoothGattCharacteristic(
        BleConnector.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
    ).also { service.addCharacteristic(it) }

    /** Called as the app's connectGatt makes this gatt: the watch in range accepts the link. */
    override fun setGattCallback(callback: BluetoothGattCallback) {
        super.setGattCallback(callback)
        val address = realGatt.device.address
        if (address != deviceInfo.mBleAddress) return
        addDiscoverableService(service)
        allowCharacteristicNotification(notifier)
        Handler(Looper.getMainLooper()).post {
            linked = this
            notifyConnection(address)
        }
    }

    @Implementation(minSdk = 33)
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        val status = super.writeCharacteristic(characteristic, value, writeType)
        if (status == BluetoothGatt.GATT_SUCCESS) answer(value)
        return status
    }

    @Suppress("DEPRECATION")
    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val written = super.writeCharacteristic(characteristic)
        if (written) answer(characteristic.value)
        return written
    }

    private fun answer(frame: ByteArray) {
        received += frame.copyOf()
        val buffer = ByteBuffer.wrap(frame)
        val kind = buffer.get().toInt()
        val key = BleKey.entries[buffer.get().toInt()]
        val flag = BleKeyFlag.entries[buffer.get().toInt()]
        val payload = ByteArray(buffer.short.toInt()).also { buffer.get(it) }
        if (key in silentKeys) return
        if (kind == BleConnector.KIND_STREAM) {
            val piece = ByteBuffer.wrap(payload)
            piece.get() // the file's type
            val total = piece.int
            val offset = piece.int
            if (offset == 0) stream.reset()
            stream.write(payload, 9, payload.size - 9)
            val progress = BleStreamProgress().apply {
                mStatus = streamStatus
                mTotal = total
                mCompleted = offset + payload.size - 9
            }
            notifyApp(BleConnector.KIND_STREAM, key, flag, progress.encode())
            return
        }
        val reply = when {
            flag == BleKeyFlag.READ -> read(key)
            key == BleKey.IDENTITY && flag == BleKeyFlag.CREATE ->
                if (acceptsBinding) byteArrayOf(0) + deviceInfo.encode() else byteArrayOf(1)
            else -> {
                if (key != BleKey.IDENTITY) values[key] = payload
                byteArrayOf(0) + payload
            }
        }
        notifyApp(BleConnector.KIND_REPLY, key, flag, reply)
    }

    private fun read(key: BleKey): ByteArray = when (key) {
        BleKey.POWER -> byteArrayOf(power.toByte())
        BleKey.FIRMWARE_VERSION -> deviceInfo.mFirmwareVersion.toByteArray()
        BleKey.DEVICE_INFO -> deviceInfo.encode()
        else -> values[key] ?: ByteArray(2)
    }

    @Suppress("DEPRECATION")
    private fun notifyApp(kind: Int, key: BleKey, flag: BleKeyFlag, payload: ByteArray) {
        if (!isConnected) return
        val frame = ByteBuffer.allocate(BleConnector.HEADER_SIZE + payload.size).put(kind.toByte())
            .put(key.ordinal.toByte()).put(flag.ordinal.toByte()).putShort(payload.size.toShort()).put(payload).array()
        notifier.value = frame
        gattCallback.onCharacteristicChanged(realGatt, notifier, frame)
    }
}
