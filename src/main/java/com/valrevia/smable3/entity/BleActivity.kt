/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadActivity.
 */
package com.valrevia.smable3.entity

class BleActivity : BleReadable()
