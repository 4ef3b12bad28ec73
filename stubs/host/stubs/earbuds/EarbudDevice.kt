// STAND-IN for the phone's Bluetooth stack as it knows the JL earbuds in range (the SDK stand-in's
// RCSPController.NEARBY), behind Robolectric's BluetoothDevice shadow (use it with
// @Config(shadows = [EarbudDevice::class])): an earbud's device has its name and is dual mode, as
// once its advertisement is heard; any other device is as the shadow keeps it.
package stubs.earbuds

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.impl.rcsp.RCSPController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothDevice

@Implements(BluetoothDevice::class)
class EarbudDevice : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    private val earbud get() = RCSPController.NEARBY.firstOrNull { it.address == device.address }

    @Implementation
    override fun getName(): String? = earbud?.name ?: super.getName()

    @Implementation
    override fun getType() = if (earbud != null) BluetoothDevice.DEVICE_TYPE_DUAL else super.getType()
}
