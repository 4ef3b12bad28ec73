// STAND-IN for MPAndroidChart's BarEntry (JitPack only, not on Maven Central): one bar of a chart,
// its place on the x axis and its height.
package com.github.mikephil.charting.data

class BarEntry(var x: Float, var y: Float)
