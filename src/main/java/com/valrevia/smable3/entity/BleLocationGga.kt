/*
 * Raw-bytes BleReadable, passed singly to onReceiveLocationGga.
 */
package com.valrevia.smable3.entity

class BleLocationGga : BleReadable()
