/*
 * Raw-bytes BleReadable, reaching listeners as lists through the list overload of onReadStock.
 */
package com.valrevia.smable3.entity

class BleStock : BleReadable()
