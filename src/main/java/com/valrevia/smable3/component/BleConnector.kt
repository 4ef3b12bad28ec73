/*
 * Keeps one GATT link to the watch and turns the app's calls into frames. send builds a frame,
 * queues it and arms a timeout per key and flag, and writeNext writes the queue one frame at a
 * time as onCharacteristicWrite frees it. Frames from the watch come through mGattCallback to
 * handleData, which cancels the matching timeout, caches single-number settings in BleCache and
 * decodes the payload into an action that notifyHandlers passes to each callback. openSession
 * starts the session for a bound watch, or first asks an unbound one to create an identity.
 * onLinkLost resets all link state and schedules a reconnect while a watch is bound.
 */
package com.valrevia.smable3.component

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bestmafen.baseble.util.BleLog
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleReadable
import com.valrevia.smable3.entity.BleStreamProgress
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The app's link to its watch over Bluetooth LE.
 *
 * Every frame is one write or one notification: [kind][key][flag][payload length, 2 bytes]
 * [payload], where key and flag are positions in BleKey and BleKeyFlag. The app sends commands;
 * the watch answers each with a reply of the same key and flag (for an update, a status byte, 0
 * for success, first), reports events of its own, and answers each piece of a stream with its
 * progress. Numbers are big-endian; a list is its count, then each item's length and bytes.
 *
 * Every message from the watch reaches each registered BleHandleCallback on the main thread.
 */
object BleConnector {
    /**
     * The watch's service, the characteristic the app writes frames to, and the one whose
     * notifications carry the watch's frames.
     */
    val SERVICE_UUID: UUID = UUID.fromString("a5f10001-5d1c-4b8e-9d1a-3c2b7e6f0a11")
    val WRITE_UUID: UUID = UUID.fromString("a5f10002-5d1c-4b8e-9d1a-3c2b7e6f0a11")
    val NOTIFY_UUID: UUID = UUID.fromString("a5f10003-5d1c-4b8e-9d1a-3c2b7e6f0a11")

    /**
     * The first byte of each frame; a frame from the watch of any other kind is parsed but gives
     * no action.
     */
    const val KIND_COMMAND = 0
    const val KIND_REPLY = 1
    const val KIND_EVENT = 2
    const val KIND_STREAM = 3
    const val HEADER_SIZE = 5
    /**
     * File bytes per stream piece; with the 9-byte piece header and the 5-byte frame header, a
     * full piece is a 494-byte frame.
     */
    const val STREAM_PACKET_SIZE = 480
    const val RECONNECT_DELAY = 3_000L

    /** How long a command waits for its reply before onCommandSendTimeout; one that can't be sent gets it at once. */
    var mCommandTimeout = 10_000L

    /** The settings that are one number, kept in BleCache whenever the watch reports one. */
    private val INT_KEYS = setOf(
        BleKey.POWER, BleKey.INCOMING_CALL_RING, BleKey.NOTIFICATION_LIGHT_SCREEN_SET,
        BleKey.STEP_GOAL, BleKey.CALORIES_GOAL, BleKey.DISTANCE_GOAL, BleKey.SLEEP_GOAL,
        BleKey.LANGUAGE, BleKey.TEMPERATURE_UNIT, BleKey.DATE_FORMAT, BleKey.HOUR_SYSTEM,
        BleKey.UNIT, BleKey.BACK_LIGHT, BleKey.VIBRATION, BleKey.WATCH_FACE_SWITCH,
        BleKey.POWER_SAVE_MODE
    )

    /**
     * The application context, so no Activity is kept alive; init must run before connect, or
     * reading this lateinit throws.
     */
    private lateinit var mContext: Context
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * addHandleCallback keeps this list free of duplicates, so each callback hears each message
     * once.
     */
    private val mHandleCallbacks = mutableListOf<BleHandleCallback>()

    private var mAddress = ""
    private var mGatt: BluetoothGatt? = null
    /**
     * Present from service discovery until the link is lost; send treats null as not connected.
     */
    private var mWriter: BluetoothGattCharacteristic? = null
    /**
     * Becomes true only once the watch is known to be bound: at once for a bound watch, otherwise
     * after a successful identity creation.
     */
    private var mSessionOn = false
    /**
     * Turned on by connect(true) and off by closeConnection(true); onLinkLost schedules a
     * reconnect only while it is on.
     */
    private var mAutoReconnect = false

    /**
     * GATT takes one write at a time, so mWriting stays true from the start of a write until
     * onCharacteristicWrite.
     */
    private val mWriteQueue = ArrayDeque<ByteArray>()
    private var mWriting = false
    /**
     * One timer per key and flag pair: sending the same pair again replaces the earlier timer, so
     * two quick reads of one key share a single timeout.
     */
    private val mTimeouts = HashMap<Pair<BleKey, BleKeyFlag>, Runnable>()

    /**
     * The file being streamed, with its key and type byte; it is set back to null once the stream
     * completes, fails, times out or loses its link.
     */
    private var mStream: ByteArray? = null
    private var mStreamKey = BleKey.WATCH_FACE
    private var mStreamType = 0

    private val mReconnect = Runnable { connect(true) }

    /**
     * Must run before the other calls: it fixes the context and loads the cached identity that
     * isBound reads.
     */
    fun init(context: Context) {
        mContext = context.applicationContext
        BleCache.init(mContext)
    }

    fun addHandleCallback(callback: BleHandleCallback) {
        if (callback !in mHandleCallbacks) mHandleCallbacks.add(callback)
    }

    fun removeHandleCallback(callback: BleHandleCallback) {
        mHandleCallbacks.remove(callback)
    }

    /** A watch has accepted this phone (identity created) and not been unbound since. */
    fun isBound() = BleCache.mBleMacAddress.isNotEmpty()

    /** The bound watch is connected and ready for commands. */
    fun isAvailable() = mSessionOn && isBound()

    fun setAddress(address: String): BleConnector {
        mAddress = address
        return this
    }

    /**
     * true opens a link to the address given last, or to the bound watch; an unbound watch is then
     * asked for its identity, and a pending link to another address is dropped. false closes the link.
     */
    fun connect(connect: Boolean): Unit = onLooper {
        if (!connect) {
            closeConnection(true)
            return@onLooper
        }
        mHandler.removeCallbacks(mReconnect)
        mAutoReconnect = true
        val address = mAddress.ifEmpty { BleCache.mBleMacAddress }
        // An existing link is kept when the watch is bound or when the link already goes to this
        // address; otherwise the old link is closed without stopping reconnection, and a new one
        // is opened.
        if (mGatt != null && (isBound() || mGatt?.device?.address == address)) return@onLooper
        closeConnection(false)
        BleLog.d("BleConnector connect -> $address")
        val adapter = (mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // With autoConnect false, Android makes one direct attempt; a failure arrives as a state
        // change and goes through onLinkLost.
        mGatt = adapter.getRemoteDevice(address)
            .connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /** Drops the link; a bound watch is linked again later unless stopReconnecting. */
    fun closeConnection(stopReconnecting: Boolean): Unit = onLooper {
        // Only a final close stops reconnection; connect passes false so that its own new link can
        // still be retried.
        if (stopReconnecting) {
            mAutoReconnect = false
            mHandler.removeCallbacks(mReconnect)
        }
        // onLinkLost runs right away; the later disconnect callback then finds that mGatt no
        // longer matches and is ignored.
        mGatt?.disconnect()
        onLinkLost()
    }

    /** Forgets the bound watch at once, tells it so while it is connected, and closes the link. */
    fun unbind(): Unit = onLooper {
        // Read before clearing, because clearing the cache makes isBound, and so isAvailable,
        // false.
        val wasAvailable = isAvailable()
        BleCache.clear()
        if (wasAvailable) {
            // The link stays open for this command; its reply, or its timeout, closes the link for
            // good.
            send(KIND_COMMAND, BleKey.IDENTITY, BleKeyFlag.DELETE)
        } else {
            closeConnection(true)
        }
    }

    /** Pairs the phone with the watch for classic Bluetooth (calls, audio). */
    fun connectClassic(): Unit = onLooper { bondWatch() }

    /** Pairs the phone with the watch as an input device (HID), which Android does by bonding. */
    fun connectHID(): Unit = onLooper { bondWatch() }

    fun sendData(bleKey: BleKey, bleKeyFlag: BleKeyFlag): Unit = onLooper {
        send(KIND_COMMAND, bleKey, bleKeyFlag)
    }

    /** A setting of one number sent as an update is kept in BleCache as it goes out. */
    fun sendInt8(bleKey: BleKey, bleKeyFlag: BleKeyFlag, value: Int): Unit = onLooper {
        // The value is cached only when the frame will be queued. It goes out as one byte, so 300
        // is cached as 300 but sent as 44.
        if (mWriter != null && bleKeyFlag == BleKeyFlag.UPDATE && bleKey in INT_KEYS) BleCache.putInt(bleKey, value)
        send(KIND_COMMAND, bleKey, bleKeyFlag, byteArrayOf(value.toByte()))
    }

    fun sendObject(bleKey: BleKey, bleKeyFlag: BleKeyFlag, value: BleReadable?): Unit = onLooper {
        send(KIND_COMMAND, bleKey, bleKeyFlag, value?.encode() ?: ByteArray(0))
    }

    /** Sends a file in pieces; each piece waits for the watch's progress before the next. */
    fun sendStream(bleKey: BleKey, bytes: ByteArray, type: Int): Unit = onLooper {
        // Replaces any stream already in progress; the first piece starts at offset 0.
        mStream = bytes
        mStreamKey = bleKey
        mStreamType = type
        sendStreamPacket(0)
    }

    private fun sendStreamPacket(offset: Int) {
        val bytes = mStream ?: return
        // The last piece takes what is left: a 1000-byte file goes out at offsets 0, 480 and 960,
        // in pieces of 480, 480 and 40 bytes.
        val size = minOf(STREAM_PACKET_SIZE, bytes.size - offset)
        // Piece header: the type byte, then the total size and this piece's offset as 4-byte
        // numbers, then the piece's bytes.
        val payload = ByteBuffer.allocate(9 + size).put(mStreamType.toByte())
            .putInt(bytes.size).putInt(offset).put(bytes, offset, size).array()
        send(KIND_STREAM, mStreamKey, BleKeyFlag.UPDATE, payload)
    }

    private fun bondWatch() {
        mGatt?.device?.createBond()
    }

    private fun onLooper(block: () -> Unit) {
        // Public calls that touch the link go through here, and the GATT callbacks post to
        // mHandler, so the queue, the timers and the GATT fields change only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mHandler.post(block)
    }

    private fun send(kind: Int, bleKey: BleKey, bleKeyFlag: BleKeyFlag, payload: ByteArray = ByteArray(0)) {
        // Nothing is queued. The timeout is posted rather than called, so the caller hears it only
        // after its own call returns.
        if (mWriter == null) {
            BleLog.e("BleConnector send $bleKey $bleKeyFlag -> not connected")
            mHandler.post { onCommandTimeout(bleKey, bleKeyFlag) }
            return
        }
        // For example, a one-byte command of key 3 with flag UPDATE starts with the header bytes
        // 0, 3, 0, 0, 1, followed by the value.
        mWriteQueue.add(
            ByteBuffer.allocate(HEADER_SIZE + payload.size).put(kind.toByte())
                .put(bleKey.ordinal.toByte()).put(bleKeyFlag.ordinal.toByte())
                .putShort(payload.size.toShort()).put(payload).array()
        )
        val id = bleKey to bleKeyFlag
        // A timer already armed for this pair is cancelled first, so only the newest send of a
        // pair can time out.
        mTimeouts.remove(id)?.let(mHandler::removeCallbacks)
        val timeout = Runnable {
            mTimeouts.remove(id)
            onCommandTimeout(bleKey, bleKeyFlag)
        }
        mTimeouts[id] = timeout
        mHandler.postDelayed(timeout, mCommandTimeout)
        writeNext()
    }

    @Suppress("DEPRECATION")
    private fun writeNext() {
        // Returns quietly when there is no link or a write is in flight; the queued frame waits
        // for onCharacteristicWrite or the next send.
        val gatt = mGatt ?: return
        val writer = mWriter ?: return
        if (mWriting) return
        val frame = mWriteQueue.removeFirstOrNull() ?: return
        mWriting = true
        // From Android 13 on, the frame is passed in directly and the call returns a status code;
        // earlier versions set the characteristic's value and get a boolean back.
        val written = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(writer, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) ==
                BluetoothGatt.GATT_SUCCESS
        } else {
            writer.value = frame
            gatt.writeCharacteristic(writer)
        }
        // A refused frame is dropped, not requeued; clearing mWriting lets a later send start
        // writing again.
        if (!written) {
            BleLog.e("BleConnector write failed")
            mWriting = false
        }
    }

    private val mGattCallback = object : BluetoothGattCallback() {
        // These callbacks arrive on a binder thread. Each one hops to the main thread and ignores
        // a gatt that is no longer mGatt, such as one left by a closed or replaced link.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            mHandler.post {
                if (gatt != mGatt) return@post
                // Any state other than connected counts as a lost link.
                if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices() else onLinkLost()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            mHandler.post { if (gatt == mGatt) openSession(gatt) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            mHandler.post {
                // Cleared whatever the status, so the queue keeps moving after a failed write too.
                mWriting = false
                writeNext()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Copied before posting, since the characteristic's value can change with the next
            // notification.
            @Suppress("DEPRECATION") val frame = characteristic.value.copyOf()
            mHandler.post { if (gatt == mGatt) handleData(frame) }
        }
    }

    private fun openSession(gatt: BluetoothGatt) {
        // Without the service, the link stays open but mWriter stays null, so every send times out
        // at once.
        val service = gatt.getService(SERVICE_UUID) ?: return
        mWriter = service.getCharacteristic(WRITE_UUID)
        gatt.setCharacteristicNotification(service.getCharacteristic(NOTIFY_UUID), true)
        // A bound watch starts its session here; an unbound one is first asked to create an
        // identity, which replyAction handles.
        if (isBound()) sessionOn() else send(KIND_COMMAND, BleKey.IDENTITY, BleKeyFlag.CREATE)
    }

    private fun sessionOn() {
        mSessionOn = true
        notifyHandlers(SessionStateOnCallback)
    }

    /**
     * Resets every link field and closes the GATT object, both when the link drops and when
     * closeConnection ends it.
     */
    private fun onLinkLost() {
        // With no link there is nothing to reset, so a repeated call changes nothing.
        val gatt = mGatt ?: return
        val wasOn = mSessionOn
        mGatt = null
        mWriter = null
        mSessionOn = false
        mWriting = false
        mWriteQueue.clear()
        // Pending timers are cancelled without being reported, so commands in flight when the link
        // drops get no onCommandSendTimeout.
        mTimeouts.values.forEach(mHandler::removeCallbacks)
        mTimeouts.clear()
        mStream = null
        gatt.close()
        // Session-off is reported only when the session had been on.
        if (wasOn) notifyHandlers { it.onSessionStateChange(false) }
        if (mAutoReconnect && isBound()) mHandler.postDelayed(mReconnect, RECONNECT_DELAY)
    }

    private fun onCommandTimeout(bleKey: BleKey, bleKeyFlag: BleKeyFlag) {
        BleLog.e("BleConnector timeout $bleKey $bleKeyFlag")
        // Any timed-out command with the stream's key abandons the stream, for example a lost
        // progress reply.
        if (bleKey == mStreamKey) mStream = null
        notifyHandlers { it.onCommandSendTimeout(bleKey, bleKeyFlag) }
        // An unbind that got no answer still closes the link for good.
        if (bleKey == BleKey.IDENTITY && bleKeyFlag == BleKeyFlag.DELETE) closeConnection(true)
    }

    private fun notifyHandlers(action: (BleHandleCallback) -> Unit) {
        // Iterates over a copy, so a callback may add or remove callbacks while it is being
        // called.
        mHandleCallbacks.toList().forEach(action)
    }

    private fun handleData(frame: ByteArray) {
        // Dropped here and below: frames shorter than the header, unknown keys or flags, and
        // frames whose length field differs from the bytes after the header. An 8-byte frame that
        // declares 3 passes; one that declares 4 does not.
        if (frame.size < HEADER_SIZE) return
        val buffer = ByteBuffer.wrap(frame)
        val kind = buffer.get().toInt()
        // The key byte is read unsigned, so key positions up to 255 can be reached.
        val bleKey = BleKey.entries.getOrNull(buffer.get().toInt() and 0xFF) ?: return
        val bleKeyFlag = BleKeyFlag.entries.getOrNull(buffer.get().toInt()) ?: return
        if (buffer.short.toInt() != buffer.remaining()) return
        val payload = buffer.slice()
        BleLog.d("BleConnector handleData -> $kind $bleKey $bleKeyFlag ${payload.remaining()}")
        // Any frame except an event cancels the timer of the command with the same key and flag.
        if (kind != KIND_EVENT) mTimeouts.remove(bleKey to bleKeyFlag)?.let(mHandler::removeCallbacks)
        // Single-number settings are cached when the watch reports them in an event or answers a
        // read. A read reply has no status byte, so its payload is the value itself; duplicate
        // leaves payload's position untouched for the decoding below.
        if (bleKey in INT_KEYS && bleKeyFlag != BleKeyFlag.DELETE && (kind == KIND_EVENT || bleKeyFlag == BleKeyFlag.READ)) {
            BleCache.putInt(bleKey, payload.duplicate().readInt())
        }
        val action = when (kind) {
            KIND_STREAM -> onStreamProgress(payload.readable())
            // Only replies to updates, creations and deletions start with a status byte, where 0
            // means success; get consumes it, so replyAction sees only what follows.
            KIND_REPLY -> if (bleKeyFlag == BleKeyFlag.READ) readAction(bleKey, bleKeyFlag, payload) else
                replyAction(bleKey, bleKeyFlag, payload.get().toInt() == 0, payload)
            KIND_EVENT -> eventAction(bleKey, bleKeyFlag, payload)
            else -> null
        }
        action?.let(::notifyHandlers)
    }

    private fun onStreamProgress(progress: BleStreamProgress): (BleHandleCallback) -> Unit {
        // The watch reports how far it got, and the next piece starts there: after 480 of 1000
        // bytes, the piece at offset 480 goes out. A non-zero status or a finished transfer ends
        // the stream.
        if (progress.mStatus == 0 && progress.mCompleted < progress.mTotal) {
            sendStreamPacket(progress.mCompleted)
        } else {
            mStream = null
        }
        // Handlers hear every progress report, including the last one.
        return StreamProgressUpdate(progress)
    }

    /** The watch's answer to an update, creation or deletion that the app sent. */
    private fun replyAction(bleKey: BleKey, bleKeyFlag: BleKeyFlag, status: Boolean, payload: ByteBuffer): ((BleHandleCallback) -> Unit)? {
        // Identity creation is the binding step that openSession starts on an unbound watch.
        if (bleKey == BleKey.IDENTITY && bleKeyFlag == BleKeyFlag.CREATE) {
            if (!status) {
                closeConnection(true)
                return IdentityCreateCallback
            }
            val deviceInfo = payload.readable<BleDeviceInfo>()
            // Storing the identity makes isBound true, so later links start their session in
            // openSession without asking again.
            BleCache.putDeviceInfo(deviceInfo)
            notifyHandlers { it.onIdentityCreate(true, deviceInfo) }
            sessionOn()
            // null because the handlers have just been told directly, with the decoded identity.
            return null
        }
        if (bleKey == BleKey.IDENTITY && bleKeyFlag == BleKeyFlag.DELETE) {
            // The link closes for good, whatever status the watch gives.
            closeConnection(true)
            return IdentityDeleteCallback(status)
        }
        // A successful update of these four keys gets its own callback; every other reply,
        // including any failed one, reports its key, flag and status.
        if (status && bleKeyFlag == BleKeyFlag.UPDATE) {
            when (bleKey) {
                BleKey.FOLLOW_SYSTEM_LANGUAGE -> return FollowSystemLanguageUpdate
                BleKey.WATCH_FACE_SWITCH -> return WatchFaceSwitchUpdate
                BleKey.WATCH_FACE_ID -> return WatchFaceIdUpdate
                BleKey.CAMERA -> return CameraResponse(true, payload.readInt())
                else -> {}
            }
        }
        return CommandReplyWithStatus(bleKey, bleKeyFlag, status)
    }

    /** What the watch reports of its own accord: changes made on it, requests, live readings. */
    private fun eventAction(bleKey: BleKey, bleKeyFlag: BleKeyFlag, payload: ByteBuffer): ((BleHandleCallback) -> Unit)? {
        // For these four keys the action carries no payload; any other key is decoded the way
        // readAction decodes a read reply.
        if (bleKeyFlag == BleKeyFlag.READ) {
            return when (bleKey) {
                BleKey.STOCK -> ReadStockTrueAction
                BleKey.WEATHER_REALTIME -> ReadWeatherRealTime
                BleKey.AGPS_FILE -> RequestAGpsFile
                BleKey.AGPS_PREREQUISITE -> RequestAgpsPrerequisiteAction
                else -> readAction(bleKey, bleKeyFlag, payload)
            }
        }
        if (bleKeyFlag == BleKeyFlag.DELETE) {
            return when (bleKey) {
                BleKey.IDENTITY -> {
                    // The watch removed the binding itself, so the app forgets it and stops
                    // reconnecting.
                    BleCache.clear()
                    closeConnection(true)
                    IdentityDeleteByDeviceCallback(true)
                }
                BleKey.ALARM -> AlarmDeleteAction(payload.readInt())
                BleKey.WORLD_CLOCK -> WorldClockDelete(payload.readInt())
                BleKey.STOCK -> StockDeleteAction(payload.readInt())
                else -> null
            }
        }
        if (bleKeyFlag == BleKeyFlag.CREATE) {
            // Alarms are the only creations from the watch that give an action.
            return if (bleKey == BleKey.ALARM) AlarmAddAction(payload.readable()) else null
        }
        // The remaining flag, UPDATE, is decoded per key; keys not listed give no action.
        return when (bleKey) {
            BleKey.INCOMING_CALL_RING -> IncomingCallRingUpdateAction(payload.readInt())
            BleKey.VIBRATION -> VibrationUpdate(payload.readInt())
            BleKey.BACK_LIGHT -> BacklightUpdate(payload.readInt())
            BleKey.GESTURE_WAKE -> GestureWakeUpdate(payload.readable())
            BleKey.WATCH_PASSWORD -> WatchPasswordUpdate(payload.readable())
            BleKey.POWER_SAVE_MODE -> PowerSaveModeStateChange(payload.readInt())
            BleKey.CALORIES_GOAL -> CaloriesGoalUpdate(payload.readInt())
            BleKey.DISTANCE_GOAL -> DistanceGoalUpdate(payload.readInt())
            BleKey.NO_DISTURB_RANGE -> NoDisturbUpdateCallback(payload.readable())
            BleKey.DOUBLE_SCREEN -> DoubleScreenSettingsUpdateAction(payload.readable())
            BleKey.ALARM -> AlarmUpdate(payload.readable())
            BleKey.DEVICE_FILE -> DeviceFileUpdate(payload.readable())
            BleKey.CAMERA -> CameraStateChange(payload.readInt())
            BleKey.CLASSIC_BLUETOOTH_STATE -> ClassicBluetoothStateChange(payload.readInt())
            BleKey.HID_STATE -> HIDState(payload.readInt())
            BleKey.HID_VALUE -> HIDValueChange(payload.readInt())
            BleKey.FIND_PHONE -> FindPhoneAction(payload.readInt() != 0)
            BleKey.MUSIC_CONTROL -> MusicCommandCallback(payload.readable())
            BleKey.INCOMING_CALL_STATUS -> IncomingCallStatus(payload.readInt())
            BleKey.LOVE_TAP -> LoveTapUpdateAction(payload.readable())
            BleKey.SMS_QUICK_REPLY -> DeviceSmsQuickReplyAction(payload.readable())
            BleKey.REQUEST_LOCATION -> RequestLocation(payload.readInt())
            BleKey.APP_SPORT_STATE -> UpdateAppSportState(payload.readable())
            BleKey.APP_SPORT_DATA -> AppSportDataResponse(payload.readInt() != 0)
            BleKey.FACTORY_TEST -> FactoryTestUpdate(payload.readable())
            BleKey.THIRD_PARTY_DATA -> ThirdPartyDataUpdate(payload.readable())
            BleKey.REAL_TIME_HEART_RATE -> HeartRateUpdate(payload.readable())
            BleKey.REAL_TIME_TEMPERATURE -> TemperatureUpdate(payload.readable())
            BleKey.REAL_TIME_BLOOD_PRESSURE -> BloodPressureUpdate(payload.readable())
            BleKey.REAL_TIME_MEASUREMENT -> RealTimeMeasurementUpdate(payload.readable())
            // These lists arrive in the count-and-length layout that readables reads.
            BleKey.G_SENSOR_MOTION -> ReceiveGSensorMotionAction(payload.readables())
            BleKey.G_SENSOR_RAW -> ReceiveGSensorRawAction(payload.readables())
            BleKey.G_SENSOR_SHSY -> ReceiveGSensorSHSYAction(payload.readables())
            BleKey.HR_RAW -> ReceiveHRRawAction(payload.readables())
            BleKey.PPG_SHSY -> ReceivePpgSHSYAction(payload.readables())
            BleKey.LOCATION_GGA -> ReceiveLocationGgaAction(payload.readable())
            BleKey.LOCATION_GSV -> ReceiveLocationGsvAction(payload.readables())
            BleKey.REALTIME_LOG -> ReceiveRealtimeLogAction(payload.readable())
            else -> null
        }
    }

    /** A value or records read from the watch, asked for by the app or pushed by the watch. */
    private fun readAction(bleKey: BleKey, bleKeyFlag: BleKeyFlag, payload: ByteBuffer): ((BleHandleCallback) -> Unit)? {
        return when (bleKey) {
            BleKey.POWER -> payload.readInt().let { power -> { it: BleHandleCallback -> it.onReadPower(power) } }
            // The version is stored in BleCache before the handlers hear it; this return leaves
            // readAction directly with the lambda.
            BleKey.FIRMWARE_VERSION -> payload.readString().let { version ->
                BleCache.putFirmwareVersion(version)
                return { it.onReadFirmwareVersion(version) }
            }
            BleKey.DEVICE_INFO -> DeviceInfoCallback(payload.readable())
            BleKey.INCOMING_CALL_RING -> IncomingCallRingReadAction(payload.readInt())
            BleKey.LANGUAGE -> ReadLanguage(payload.readInt())
            BleKey.TEMPERATURE_UNIT -> ReadTemperatureUnit(payload.readInt())
            BleKey.DATE_FORMAT -> ReadDateFormat(payload.readInt())
            BleKey.WATCH_FACE_SWITCH -> ReadWatchFaceSwitch(payload.readInt())
            BleKey.BACK_LIGHT -> ReadBacklight(payload.readInt())
            BleKey.HOUR_SYSTEM -> ReadHourSystem(payload.readInt())
            BleKey.POWER_SAVE_MODE -> ReadPowerSaveModeState(payload.readInt())
            BleKey.CALORIES_GOAL -> ReadCaloriesGoal(payload.readInt())
            BleKey.DISTANCE_GOAL -> ReadDistanceGoal(payload.readInt())
            BleKey.SLEEP_GOAL -> ReadSleepGoal(payload.readInt())
            BleKey.UNIT -> ReadUnitAction(payload.readInt())
            BleKey.CLASSIC_BLUETOOTH_STATE -> ReadClassicBluetoothState(payload.readInt())
            BleKey.DRINK_WATER -> ReadDrinkWater(payload.readable())
            BleKey.GESTURE_WAKE -> ReadGestureWake(payload.readable())
            BleKey.WATCH_FACE_ID -> ReadWatchFaceId(payload.readable())
            BleKey.WATCH_PASSWORD -> ReadWatchPassword(payload.readable())
            BleKey.LOVE_TAP_USER -> ReadLoveTapUser(payload.readables())
            BleKey.NO_DISTURB_RANGE -> NoDisturbReadCallback(payload.readable())
            BleKey.SEDENTARINESS -> SedentarinessSettingsCallback(payload.readable())
            BleKey.DOUBLE_SCREEN -> ReadDoubleScreenSettingsAction(payload.readable())
            BleKey.HR_MONITORING -> ReadHrMonitoringSettingsAction(payload.readable())
            BleKey.ALARM -> ReadAlarm(payload.readables())
            BleKey.WORLD_CLOCK -> ReadWorldClock(payload.readables())
            BleKey.STOCK -> ReadStockAction(payload.readables())
            BleKey.COACHING_IDS -> ReadCoachingIdsAction(payload.readable())
            BleKey.SLEEP_QUALITY -> ReadSleepQualityAction(payload.readable())
            BleKey.DEVICE_FILE -> ReadDeviceFile(payload.readable())
            BleKey.ACTIVITY -> ActivityListCallback(payload.readables())
            BleKey.HEART_RATE -> HeartRateListCallback(payload.readables())
            BleKey.BLOOD_PRESSURE -> BloodPressureListCallback(payload.readables())
            BleKey.SLEEP -> SleepListCallback(payload.readables())
            // Raw sleep data is passed on as the payload's remaining bytes, not decoded.
            BleKey.SLEEP_RAW_DATA -> SleepRawCallback(ByteArray(payload.remaining()).also { payload.get(it) })
            BleKey.LOCATION -> LocationListCallback(payload.readables())
            BleKey.TEMPERATURE -> TemperatureListCallback(payload.readables())
            BleKey.BLOOD_OXYGEN -> BloodOxygenListCallback(payload.readables())
            BleKey.BLOOD_GLUCOSE -> BloodGlucoseListCallback(payload.readables())
            BleKey.HRV -> HrvListCallback(payload.readables())
            BleKey.LOG_TEXT -> LogTextListCallback(payload.readables())
            BleKey.PRESSURE -> PressureListCallback(payload.readables())
            BleKey.WORKOUT -> WorkoutListCallback(payload.readables())
            BleKey.WORKOUT2 -> Workout2ListCallback(payload.readables())
            BleKey.MATCH_RECORD -> MatchRecordListCallback(payload.readables())
            BleKey.MATCH_RECORD2 -> ReadMatchRecord2(payload.readables())
            BleKey.BODY_STATUS -> BodyStatusListCallback(payload.readables())
            BleKey.MIND_STATUS -> MindStatusListCallback(payload.readables())
            BleKey.CALORIE_INTAKE -> CalorieIntakeListCallback(payload.readables())
            BleKey.FOOD_BALANCE -> ReadFoodBalance(payload.readables())
            BleKey.BAC -> ReadBAC(payload.readables())
            BleKey.BAC_CALIBRATION -> ReadBacCalibrationAction(payload.readable(), bleKeyFlag)
            BleKey.AVG_HEART_RATE -> ReadAvgHeartRate(payload.readables())
            BleKey.RRI -> ReadRri(payload.readables())
            BleKey.ALIPAY_BIND_INFO -> ReadAlipayBindInfo(payload.readables())
            else -> null
        }
    }

    /** A number of one, two or four bytes. */
    private fun ByteBuffer.readInt(): Int = when (remaining()) {
        // An empty payload reads as 0. One byte is read unsigned, so 0xFF gives 255. Two or three
        // bytes give the first two unsigned, so 0x01 0x2C gives 300. Four or more bytes give the
        // first four as a signed int.
        0 -> 0
        1 -> get().toInt() and 0xFF
        2, 3 -> short.toInt() and 0xFFFF
        else -> int
    }

    /**
     * All remaining bytes as text in the platform's default charset, which is UTF-8 on Android.
     */
    private fun ByteBuffer.readString() = String(ByteArray(remaining()).also { get(it) })

    /**
     * Each BleReadable needs a no-argument constructor; decode reads on from this buffer's
     * position.
     */
    private inline fun <reified T : BleReadable> ByteBuffer.readable(): T =
        T::class.java.getDeclaredConstructor().newInstance().also { it.decode(this) }

    private inline fun <reified T : BleReadable> ByteBuffer.readables(): List<T> =
        List(short.toInt()) {
            val item = ByteArray(short.toInt())
            get(item)
            ByteBuffer.wrap(item).readable<T>()
        }
}
