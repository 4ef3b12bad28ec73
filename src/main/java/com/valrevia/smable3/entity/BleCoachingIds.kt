/*
 * Raw-bytes BleReadable, passed singly to onReadCoachingIds.
 */
package com.valrevia.smable3.entity

class BleCoachingIds : BleReadable()
