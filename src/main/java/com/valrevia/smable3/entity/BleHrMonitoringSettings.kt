/*
 * Keeps payload bytes unparsed; delivered singly through onReadHrMonitoringSettings.
 */
package com.valrevia.smable3.entity

class BleHrMonitoringSettings : BleReadable()
