/*
 * Draws a horizontal rounded bar whose filled part is a left-to-right colour gradient covering a
 * fraction of the width. Colours come from resource ids read in initAttrs and are resolved through
 * the skin helper in applySkin, which runs at construction, on size change and whenever the skin
 * framework reapplies. onDraw paints the background shape into an offscreen layer, then paints the
 * gradient with SRC_IN so it only lands on pixels the background already covers.
 * setProgress(Float) redraws at once, while setProgress(Int, Int) animates from the last animated
 * fraction to the new one.
 */
package com.telnevio.smartv3.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Xfermode
import android.util.AttributeSet

import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.getSkinColorInt

import skin.support.widget.SkinCompatView

/**
 * Desc:自定义圆角进度动画控件
 */
class ArcProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatView(context, attrs, defStyleAttr) {
    private val mPaint: Paint = Paint()
    private val mRectF: RectF = RectF()
    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, so the foreground
     * is clipped to the background's rounded shape.
     */
    private val mXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private var mColorBackground = 0
    private var mColorBackgroundResId: Int = 0
    private var mStartColor: Int =  0
    private var mEndColor: Int = 0
    private var mStartColorResId: Int = 0
    private var mEndColorResId: Int = 0

    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mBackgroundRadius = SizeUtils.dp2px(1f)
    private var mForegroundRadius = SizeUtils.dp2px(1f)

    private val mBoarderWith = SizeUtils.dp2px(1F).toFloat() //背景边框宽度
    /**
     * Fraction of the drawable width to fill, expected in 0..1; it stays 0.05 until an attribute
     * or a setter replaces it.
     */
    private var mProgress = 0.05f

    private var animator = ValueAnimator()
    private val animTime = 1000L
    /**
     * Last value the animator emitted, as a 0..1 fraction; it is where the next animation starts.
     */
    private var animatedFraction = 0f     //当前进度百分比
    private val maxValue = 100f  //最大值

    init {
        initAttrs(context, attrs)

        mPaint.isAntiAlias = true
        mPaint.isDither = true
        applySkin()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // An absent resource attribute yields id 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar)
        mStartColorResId = typedArray.getResourceId(R.styleable.ArcProgressBar_arc_start_color, 0)
        mEndColorResId = typedArray.getResourceId(R.styleable.ArcProgressBar_arc_end_color, 0)

        mBackgroundRadius = typedArray.getDimensionPixelSize(R.styleable.ArcProgressBar_arc_background_radius, mBackgroundRadius)

        mForegroundRadius = typedArray.getDimensionPixelSize(R.styleable.ArcProgressBar_arc_foreground_radius, mForegroundRadius)

        mProgress = typedArray.getFloat(R.styleable.ArcProgressBar_arc_progress, mProgress)

        mColorBackgroundResId = typedArray.getResourceId(R.styleable.ArcProgressBar_arc_background_color, 0)
        typedArray.recycle()
    }

    override fun applySkin() {
        super.applySkin()
        mColorBackground = getSkinColorInt(context, mColorBackgroundResId)
        mStartColor = getSkinColorInt(context, mStartColorResId)
        mEndColor = getSkinColorInt(context, mEndColorResId)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        applySkin()
    }

    override fun onDraw(canvas: Canvas) {
        // The offscreen layer makes SRC_IN composite against the background alone, not against
        // whatever the parent already drew.
        val layerId = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG or Canvas.CLIP_SAVE_FLAG or Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or Canvas.FULL_COLOR_LAYER_SAVE_FLAG or Canvas.CLIP_TO_LAYER_SAVE_FLAG)

        mPaint.xfermode = null
        mPaint.color = mColorBackground
        mPaint.shader = null
        // The background is inset by the border width on every side.
        mRectF.set(mBoarderWith, mBoarderWith, mWidth - mBoarderWith, mHeight - mBoarderWith)
        canvas.drawRoundRect(mRectF, mBackgroundRadius.toFloat(), mBackgroundRadius.toFloat(), mPaint)


        mPaint.xfermode = mXfermode

        // The gradient spans only the filled part, so the full start-to-end colour range is always
        // visible. With a 3px border, a width of 200 and progress 0.5, the fill runs from x 3 to
        // (200 - 3) * 0.5 = 98.5.
        mPaint.shader = LinearGradient(mBoarderWith, mBoarderWith, (mWidth - mBoarderWith) * mProgress, mHeight - mBoarderWith, mStartColor, mEndColor, Shader.TileMode.CLAMP)
        mRectF.set(mBoarderWith, mBoarderWith, (mWidth - mBoarderWith) * mProgress, mHeight - mBoarderWith)

        try {
            canvas.drawRoundRect(mRectF, mForegroundRadius.toFloat(), mForegroundRadius.toFloat(), mPaint)
            if (mProgress == 1f) {
                canvas.drawRoundRect(mRectF, mBackgroundRadius.toFloat(), mBackgroundRadius.toFloat(), mPaint)
            } else {
                val path = Path()
                // Radii go top-left, top-right, bottom-right, bottom-left as x/y pairs, so the
                // left end follows the background's corners and the moving right end uses the
                // foreground radius.
                val radii = floatArrayOf(mBackgroundRadius.toFloat(), mBackgroundRadius.toFloat(), mForegroundRadius.toFloat(), mForegroundRadius.toFloat(), mForegroundRadius.toFloat(), mForegroundRadius.toFloat(), mBackgroundRadius.toFloat(), mBackgroundRadius.toFloat())
                path.addRoundRect(mRectF, radii, Path.Direction.CW)
                canvas.drawPath(path, mPaint)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        canvas.restoreToCount(layerId)
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        invalidate()
    }

    fun setProgress(value: Int, max: Int) {
        // The value is turned into a 0..100 percentage and capped at maxValue. For example, 30 of
        // 60 gives 50, and 0.5 becomes the animation target.
        var targetPercent = (value.toFloat() / max * 100)
        if (targetPercent > maxValue) {
            targetPercent = maxValue
        }

        startAnimator(animatedFraction, targetPercent / maxValue, animTime)
    }

    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        // Each call stops the running animator and builds a new 1000 ms one; every frame writes
        // animatedFraction and calls setProgress(Float), which invalidates.
        animator.cancel()
        animator = ValueAnimator.ofFloat(start, end)
        animator.duration = animTime
        animator.addUpdateListener { animation ->
            animatedFraction = animation.animatedValue as Float
            setProgress(animatedFraction)
        }
        animator.start()
    }


}
