/*
 * Raw-bytes BleReadable, passed singly to onUpdateAppSportState.
 */
package com.valrevia.smable3.entity

class BleAppSportState : BleReadable()
