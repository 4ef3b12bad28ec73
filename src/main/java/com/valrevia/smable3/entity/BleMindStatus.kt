/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadMindStatus.
 */
package com.valrevia.smable3.entity

class BleMindStatus : BleReadable()
