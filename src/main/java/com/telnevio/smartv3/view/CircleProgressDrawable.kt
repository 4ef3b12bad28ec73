/*
 * Draws a circular progress ring with a centred percentage label onto any canvas, sized from its
 * bounds. Callers set the bounds and a 0..1 progress, as getProgressDrawable does, then either
 * attach the drawable to a view or render it once through toBitmap. The colour, width and text
 * setters only store values, so their changes show on the next draw.
 */
package com.telnevio.smartv3.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.blankj.utilcode.util.SizeUtils

/**
 * 圆形进度条
 */
class CircleProgressDrawable: Drawable() {
    private val mPaint = Paint()
    private val mRectF = RectF()
    private var mProgress = 0f
    private var mBackgroundBarColor = Color.parseColor("#888888")
    private var mForegroundBarColor = Color.parseColor("#FF834C")
    private var mBarWidth: Int = 0
    private var mTextSize: Int = 0
    private var mTextColor: Int = 0

    init {
        mBarWidth = SizeUtils.dp2px(8f)
        mTextSize = SizeUtils.dp2px(14f)
        mTextColor = Color.parseColor("#888888")
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val r = width.toFloat() / 2
        mPaint.textSize = mTextSize.toFloat()
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mBarWidth.toFloat()
        mPaint.color = mBackgroundBarColor
        // Only the width sets the geometry. The centre is (r, r) from the canvas origin, and the
        // radius is pulled in by half the stroke so the stroke's outer edge meets the edge. With
        // width 100 and a bar of 8, r is 50 and the ring spans radii 42 to 50.
        canvas.drawCircle(r, r, r - mBarWidth / 2, mPaint)
        canvas.save()
        // Rotating by -90 moves the arc's 0° start from three o'clock to the top. The sweep is 360
        // * progress, so 0.25 draws a quarter turn clockwise.
        canvas.rotate(-90f, r, r)
        mPaint.color = mForegroundBarColor
        mRectF.set((mBarWidth / 2).toFloat(), (mBarWidth / 2).toFloat(), width.toFloat() - mBarWidth / 2, width.toFloat() - mBarWidth / 2)
        canvas.drawArc(mRectF, 0f, 360 * mProgress, false, mPaint)
        canvas.restore()
        mPaint.style = Paint.Style.FILL
        mPaint.color = mTextColor
        // The value is truncated rather than rounded, so 0.256 shows as "25%".
        val progressText = (mProgress * 100).toInt().toString() + "%"
        // The baseline is dropped by half the text size so the text sits roughly centred.
        canvas.drawText(progressText, r, r + mPaint.textSize / 2, mPaint)
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        invalidateSelf()
    }

    fun setBackgroundBarColor(backgroundBarColor: Int) {
        mBackgroundBarColor = backgroundBarColor
    }

    fun setForegroundBarColor(foregroundBarColor: Int) {
        mForegroundBarColor = foregroundBarColor
    }

    fun setBarWidth(barWidth: Int) {
        mBarWidth = barWidth
    }

    fun setTextSize(textSize: Int) {
        mTextSize = textSize
    }

    fun setTextColor(textColor: Int) {
        mTextColor = textColor
    }

    fun toBitmap(): Bitmap {
        // Bounds must be set first; a zero width or height makes Bitmap.createBitmap throw.
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    companion object {
        fun getProgressDrawable(progress: Float, width: Int, height: Int): CircleProgressDrawable {
            val circleProgressDrawable = CircleProgressDrawable()
            circleProgressDrawable.setBounds(0, 0, width, height)
            circleProgressDrawable.setProgress(progress)
            return circleProgressDrawable
        }
    }
}
