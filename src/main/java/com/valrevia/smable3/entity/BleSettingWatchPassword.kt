/*
 * Raw bytes, carried by both ReadWatchPassword and WatchPasswordUpdate.
 */
package com.valrevia.smable3.entity

class BleSettingWatchPassword : BleReadable()
