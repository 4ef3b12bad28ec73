/*
 * Raw bytes, shared by onReadDoubleScreenSettings and onDoubleScreenSettingsUpdate.
 */
package com.valrevia.smable3.entity

class BleDoubleScreenSettings : BleReadable()
