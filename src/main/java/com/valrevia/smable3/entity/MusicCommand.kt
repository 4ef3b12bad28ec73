/*
 * Keeps payload bytes unparsed; delivered singly through onReceiveMusicCommand.
 */
package com.valrevia.smable3.entity

class MusicCommand : BleReadable()
