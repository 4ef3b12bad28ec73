/*
 * Raw bytes, shared by onReadNoDisturb and onNoDisturbUpdate.
 */
package com.valrevia.smable3.entity

class BleNoDisturbSettings : BleReadable()
