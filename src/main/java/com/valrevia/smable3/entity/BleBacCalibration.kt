/*
 * Raw-bytes BleReadable, passed to onReadBacCalibration together with its flag.
 */
package com.valrevia.smable3.entity

class BleBacCalibration : BleReadable()
