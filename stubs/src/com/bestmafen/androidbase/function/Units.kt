// STAND-IN for the androidbase library (com.bestmafen.androidbase), which no registry serves: its
// unit conversion.
package com.bestmafen.androidbase.function

/** Kilograms to pounds. */
fun kg2Lbs(kg: Float) = kg * 2.2046226f
