/*
 * Raw bytes, a type separate from BleMatchRecord, delivered through onReadMatchRecord2.
 */
package com.valrevia.smable3.entity

class BleMatchRecord2 : BleReadable()
