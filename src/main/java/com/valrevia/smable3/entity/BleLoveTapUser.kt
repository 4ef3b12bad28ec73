/*
 * Raw-bytes BleReadable, whose list ReadLoveTapUser forwards without copying.
 */
package com.valrevia.smable3.entity

class BleLoveTapUser : BleReadable()
