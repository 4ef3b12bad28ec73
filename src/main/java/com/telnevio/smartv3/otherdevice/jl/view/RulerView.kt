package com.telnevio.smartv3.otherdevice.jl.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.telnevio.smartv3.R
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * A horizontal ruler from a minimum to a maximum: a long, labelled tick every scale limit and
 * short ones at each tenth of it. Dragging moves it under the fixed centre line; the value under
 * the line goes to the listener while it moves (onScrollResult) and when it stops (onEndResult).
 */
class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnChooseResulterListener {
        fun onEndResult(result: String)

        fun onScrollResult(result: String)
    }

    private var mListener: OnChooseResulterListener? = null
    private var mMin = 0f
    private var mMax = 100f
    private var mCurrent = 0f
    private var mScaleLimit = 10

    /** Pixels between two short ticks. */
    private val mScaleGap = 10 * resources.displayMetrics.density
    private var mLastX = 0f

    private val mTickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.line_color)
        strokeWidth = resources.displayMetrics.density
    }
    private val mCentrePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.colorAccent)
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.text_color)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }

    private val valuePerPixel get() = mScaleLimit / 10f / mScaleGap

    fun setOnChooseResulterListener(listener: OnChooseResulterListener) {
        mListener = listener
    }

    /** The value from one long tick to the next. */
    fun setScaleLimit(limit: Int) {
        mScaleLimit = limit
        invalidate()
    }

    /** The range and the value under the centre line; nothing is reported. */
    fun setScale(min: Int, max: Float, current: Float) {
        mMin = min.toFloat()
        mMax = max
        mCurrent = current.coerceIn(mMin, mMax)
        invalidate()
    }

    /** Brings [value] (kept within the range) under the centre line and reports it as it stops there. */
    fun computeScrollTo(value: Int) {
        mCurrent = value.toFloat().coerceIn(mMin, mMax)
        invalidate()
        mListener?.onEndResult(mCurrent.toString())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging to the left brings larger values under the centre line.
                mCurrent = (mCurrent + (mLastX - event.x) * valuePerPixel).coerceIn(mMin, mMax)
                mLastX = event.x
                invalidate()
                mListener?.onScrollResult(mCurrent.toString())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mListener?.onEndResult(mCurrent.toString())
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centre = width / 2f
        val step = mScaleLimit / 10f
        val last = minOf(mMax, mCurrent + centre * valuePerPixel)
        var i = ceil((maxOf(mMin, mCurrent - centre * valuePerPixel) - mMin) / step).toInt()
        while (mMin + i * step <= last) {
            val value = mMin + i * step
            val x = centre + (value - mCurrent) / valuePerPixel
            val long = i % 10 == 0
            canvas.drawLine(x, 0f, x, height * if (long) 0.45f else 0.25f, mTickPaint)
            if (long) canvas.drawText(value.roundToInt().toString(), x, height - mTextPaint.descent(), mTextPaint)
            i++
        }
        canvas.drawLine(centre, 0f, centre, height * 0.6f, mCentrePaint)
    }
}
