/*
 * Raw-bytes BleReadable, used by onReadAlarm lists, onAlarmAdd and onAlarmUpdate.
 */
package com.valrevia.smable3.entity

class BleAlarm : BleReadable()
