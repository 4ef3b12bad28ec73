/*
 * Raw-bytes BleReadable, which ReadDrinkWater forwards to onReadDrinkWater.
 */
package com.valrevia.smable3.entity

class BleDrinkWaterSettings : BleReadable()
