/*
 * Draws an 8dp bar along the bottom of the view, a line-colour track under an accent fill, with
 * the "steps / goal" text above it. setStep stores the numbers, sets the content description that
 * the text is drawn from, and redraws.
 */
package com.telnevio.smartv3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R

/** A bar of the steps taken against the goal, with "steps / goal" (its content description) over it. */
class SimpleStepProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var mStep = 0
    private var mGoal = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = SizeUtils.sp2px(16f).toFloat() }

    fun setStep(step: Int, goal: Int) {
        mStep = step
        mGoal = goal
        contentDescription = "$step / $goal"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val barTop = height - SizeUtils.dp2px(8f).toFloat()
        // The fill is capped at the goal: 5000 of 8000 fills 0.625 of the width, 9000 fills all of
        // it, and a goal of 0 or less draws none.
        val share = if (mGoal > 0) minOf(1f, mStep.toFloat() / mGoal) else 0f
        mPaint.color = context.getColor(R.color.line_color)
        canvas.drawRect(0f, barTop, width.toFloat(), height.toFloat(), mPaint)
        mPaint.color = context.getColor(R.color.colorAccent)
        canvas.drawRect(0f, barTop, width * share, height.toFloat(), mPaint)
        mPaint.color = context.getColor(R.color.text_color)
        canvas.drawText(contentDescription.toString(), 0f, barTop - SizeUtils.dp2px(4f), mPaint)
    }
}
