/*
 * Draws a pill-shaped track with a pill-shaped fill from the left edge, plus a white label ending
 * at the fill's right end. Each pill is built from two circles with a radius of half the height,
 * joined by a rectangle. setPB stores a remapped fraction and the label, and clears the cached
 * fill width. onDraw then recomputes that width from the width measured in onMeasure.
 */
package com.telnevio.smartv3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R

class PaceProgressBarV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {
    private var antiAlias = true  //抗锯齿
    private var bgColor = 0     //背景色
    private var pbColor = 0
    private var pbValue = 0f
    private var radius = 0f
    private var fillWidth = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private val bgPaint = Paint()
    private val pbPaint = Paint()
    private val textPaint = Paint()
    private val textSize = dp2px(12)


    private var text = ""


    init {
        initAttrs(context, attrs)
        bgPaint.isAntiAlias = antiAlias
        bgPaint.color = bgColor
        pbPaint.isAntiAlias = antiAlias
        pbPaint.color = pbColor
        textPaint.isAntiAlias = antiAlias
        textPaint.color = Color.WHITE
        textPaint.textSize = textSize

    }

    /**
     * 初始化相关属性和参数
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PaceProgressBar)
        antiAlias = array.getBoolean(R.styleable.PaceProgressBar_pace_anti_alias, true)
        bgColor = array.getColor(R.styleable.PaceProgressBar_pace_bg_color, Color.WHITE)
        pbColor = array.getColor(R.styleable.PaceProgressBar_pace_pb_color, Color.YELLOW)
        array.recycle()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Fallback for a draw that happens before onMeasure has set the radius.
        if (radius == 0f) {
            radius = viewHeight / 2.0f
        }
        canvas.drawCircle(radius, radius, radius, bgPaint)
        canvas.drawRect(radius, 0f, (viewWidth - radius), viewHeight.toFloat(), bgPaint)
        canvas.drawCircle((viewWidth - radius), radius, radius, bgPaint)
        // A fillWidth of 0 means it must be recomputed; setPB and onMeasure reset it so each new
        // value or width is applied once.
        if (fillWidth == 0f) {
            fillWidth = viewWidth * pbValue
        }

        // With an empty label, only the track is drawn.
        if (text.isNotEmpty()) {
            canvas.drawCircle(radius, radius, radius, pbPaint)
            canvas.drawRect(radius, 0f, (fillWidth - radius), viewHeight.toFloat(), pbPaint)
            canvas.drawCircle((fillWidth - radius), radius, radius, pbPaint)
            // The label ends at the centre of the fill's end cap, with its baseline 4dp above the
            // bottom. For example, with width 400, height 40 and value 0.5, the fill reaches 200,
            // the cap centre is at 180 and the text ends at 180.
            canvas.drawText(
                text, (fillWidth - radius - textPaint.measureText(text)),
                viewHeight - dp2px(4), textPaint
            )
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        radius = viewHeight / 2.0f
        fillWidth = 0f
    }

    fun setPB(progress: Float, label: String) {
        var resizePb: Float = progress
        // Values below 0 become 0, and values strictly between 0 and 0.25 become 0.25. Values
        // above 1 become 1, and values above 0.9 up to 1 become 0.9 + progress / 10, so 0.95 gives
        // 0.995. Exactly 0 and values from 0.25 through 0.9 pass unchanged. The progress > 1 case
        // is tested before progress > 0.9.
        when {
            progress < 0 -> {
                resizePb = 0f
            }
            progress > 0f && progress < 0.25 -> {
                resizePb = 0.25f
            }
            progress > 1 -> {
                resizePb = 1f
            }
            progress > 0.9 -> {
                resizePb = 0.9f + progress / 10
            }
        }
        pbValue = resizePb
        fillWidth = 0f
        text = label
        invalidate()
    }

    private fun dp2px(dp: Int): Float {
        return SizeUtils.dp2px(dp.toFloat()).toFloat()
    }
}
