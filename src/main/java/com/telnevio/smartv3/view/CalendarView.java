/*
 * Draws a month calendar as a grid that starts each week on Monday: a row of weekday titles, then
 * one row per week, with the selected day ringed, today filled in the accent colour, and
 * out-of-month or after-maximum days drawn grey. setDate works out the first-day offset, the row
 * count and the view height, and leaves mCal on the grid's last Sunday. onDraw walks back from
 * that Sunday to draw each cell. A touch maps back to a cell and then to a day, which goes to the
 * listener and becomes the new date. setMax sets the limit that both paging and tapping check.
 */
package com.telnevio.smartv3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.telnevio.smartv3.R;
import com.telnevio.smartv3.util.SkinUtilsKt;

import java.util.Calendar;
import java.util.Date;

import me.devilsen.czxing.util.BarCodeUtil;

import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatView;

public class CalendarView extends SkinCompatView {

    private Paint mPaint = new Paint();
    private Rect mRect = new Rect();
    private int mItemWidth;
    private int mItemHeight;
    private String[] mWeekDays;
    /**
     * Baseline of the weekday title row; date row n is drawn at mYStart + n * mItemHeight.
     */
    private int mYStart;
    private Date mDate;
    private int mWidth;
    private int mHeight;
    /**
     * Row count including the weekday title row, so date rows are mRow - 1.
     */
    private int mRow;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * After setDate this holds the Sunday that ends the grid's last week; onDraw counts back from
     * it.
     */
    private Calendar mCal = Calendar.getInstance();
    private Calendar mCal2 = Calendar.getInstance();
    /**
     * Empty cells before day 1 in a Monday-first week: Monday gives 0, Sunday gives 6.
     */
    private int mOffset;
    private OnDateSelectedListener mSelectedListener;
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, 0);
    private int mColorLan;
    private Context mContext;
    private Calendar mMaxCalendar = Calendar.getInstance();
    /**
     * -1 means no year/month limit for setDate; the constructor calls setMax with today, so by
     * default it is set.
     */
    private int mMaxYear = -1;
    private int mMaxMonth = -1;
    private int mMaxDay;


    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mWeekDays = context.getResources().getStringArray(R.array.weekdays_s);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setTextSize(BarCodeUtil.sp2px(context, 14.0F));
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Only the first character is measured, giving the text height that all row sizes derive
        // from.
        mPaint.getTextBounds("日日日", 0, 1, mRect);
        mPaint.setStrokeWidth(BarCodeUtil.dp2px(mContext, 1.0F));

        // Each row is three text heights tall; the title baseline sits half a row down plus half a
        // text height, so the text is roughly centred.
        mItemHeight = (int) (3.0 * mRect.height());
        mYStart = mItemHeight / 2 + mRect.height() / 2;
        setMax(Calendar.getInstance());
        applySkin();
    }

    private int getSKinColor(int colorId){
        return SkinCompatHelper.checkResourceId(colorId);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        mColorLan = ContextCompat.getColor(mContext, getSKinColor(R.color.colorAccent));
        setBackgroundColor(SkinUtilsKt.getSkinColorInt(mContext, R.color.view_page_secondary_bg));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // Integer division, so any leftover pixels (under 7) stay unused at the right edge.
        mItemWidth = mWidth / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The view resizes itself on every draw to the height setDate worked out from the row
        // count.
        mLayoutParams.width = mWidth;
        mLayoutParams.height = mHeight;
        setLayoutParams(mLayoutParams);

        mPaint.setColor(SkinUtilsKt.getSkinColorInt(mContext, R.color.text_color));

        for (int i = 0; i < 7; i++) {
            String day = mWeekDays[i];
            canvas.drawText(day, i * mItemWidth + mItemWidth / 2, mYStart, mPaint);

        }

        // Stepping back (mRow - 1) weeks from the last Sunday and adding a day before each cell
        // makes the first cell the Monday of the first week.
        mCal2.setTime(mCal.getTime());
        mCal2.add(Calendar.DATE, (-mRow + 1) * 7);
        Calendar nowCal = Calendar.getInstance();
        for (int i = 0; i < mRow * 7; i++) {
            mCal2.add(Calendar.DATE, 1);
            int day = mCal2.get(Calendar.DATE);
            int col = i % 7;
            int row = i / 7 + 1;

            if (mCal2.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR) &&
                    mCal2.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) &&
                    mCal2.get(Calendar.DATE) == mCalendar.get(Calendar.DATE)) {
                mPaint.setColor(mColorLan);
                mPaint.setStyle(Paint.Style.STROKE);
                // Selected day: an outline ring whose radius equals the text size, centred on the
                // text; the style goes back to FILL so later circles and text draw solid.
                canvas.drawCircle((float) ((col + 0.5) * mItemWidth), mYStart + mItemHeight * row - mRect.height() / 2, mPaint.getTextSize(), mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }

            if (nowCal.get(Calendar.YEAR) == mCal2.get(Calendar.YEAR) &&
                    nowCal.get(Calendar.MONTH) == mCal2.get(Calendar.MONTH) &&
                    nowCal.get(Calendar.DATE) == mCal2.get(Calendar.DATE)) {
                mPaint.setColor(mColorLan);
                canvas.drawCircle((float) ((col + 0.5) * mItemWidth), mYStart + mItemHeight * row - mRect.height() / 2, mPaint.getTextSize(), mPaint);

            }

            // Days are compared as whole days since the epoch, taken by integer division of
            // milliseconds, so the time of day plays no part. Cells outside the shown month are
            // always grey.
            if (mCalendar.get(Calendar.MONTH) == mCal2.get(Calendar.MONTH)) {

                // 不可选择的变灰
                if (mCal2.getTimeInMillis() / 1000 / 60 / 60 / 24 > mMaxCalendar.getTimeInMillis() / 1000 / 60 / 60 / 24) {
                    mPaint.setColor(Color.GRAY);
                } else {
                    mPaint.setColor(SkinUtilsKt.getSkinColorInt(mContext, R.color.text_color));
                }

            } else {
                mPaint.setColor(Color.GRAY);
            }
            canvas.drawText(day + "", (float) ((col + 0.5) * mItemWidth), mYStart + row * mItemHeight, mPaint);
        }


    }

    private int getIndexByPosition(float x, float y) {
        int col = (int) (x / mItemWidth);
        int row = (int) (y / mItemHeight);

        // The first row holds the weekday titles
        return (row - 1) * 7 + col;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_UP:
                int index = getIndexByPosition(x, y);
                if (index >= 0 && index < mRow * 7) {
                    if (mSelectedListener != null) {
                        int year = mCalendar.get(Calendar.YEAR);
                        int month = mCalendar.get(Calendar.MONTH);
                        // Cells in adjacent months give a day below 1 or past the month's end.
                        // Calendar is lenient by default, so with offset 2, index 0 gives day -1:
                        // two days before the 1st, in the previous month.
                        int day = index + 1 - mOffset;
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);


                        // A tap on a day after the maximum is swallowed without telling the
                        // listener or changing the date.
                        if (cal.getTimeInMillis() / 1000 / 60 / 60 / 24 > mMaxCalendar.getTimeInMillis() / 1000 / 60 / 60 / 24) {
                            return true;
                        }

                        mSelectedListener.onDateSelected(cal, year, month, day);

                        // Nothing is selected when no listener is set; setDate then redraws, and
                        // may switch months when an adjacent-month cell was tapped.
                        mCalendar.set(Calendar.DATE, index + 1 - mOffset);
                        setDate(mCalendar);
                    }
                }
                break;

        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Shows the current month if no date was set before the view was attached.
        if (mDate == null) {
            setDate(Calendar.getInstance());
        }
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Calendar calendar) {
        setDate(calendar.getTime());
    }

    public void setDate(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        setDate(calendar.getTime());
    }


    public void setDate(Date date) {


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Only the year and month are checked against the limit, so a later day inside the maximum
        // month is still accepted here and greyed in the drawing.
        if (mMaxYear != -1 && mMaxMonth != -1) {
            if (calendar.get(Calendar.YEAR) > mMaxYear) {
                if (mSelectedListener != null) {
                    mSelectedListener.onInteractivePrompts(mContext.getString(R.string.no_more));
                }
                return;
            }

            if (calendar.get(Calendar.YEAR) == mMaxYear){
                if (calendar.get(Calendar.MONTH) > mMaxMonth) {
                    if (mSelectedListener != null) {
                        mSelectedListener.onInteractivePrompts(mContext.getString(R.string.no_more));
                    }
                    return;
                }
            }
        }


        mDate = date;
        mCalendar.setTime(date);
        mCal.setTime(date);
        // Moves to the 1st of the month. DAY_OF_WEEK counts Sunday as 1, so Sunday becomes the
        // last column.
        mCal.add(Calendar.DATE, -mCal.get(Calendar.DATE) + 1);
        int day = mCal.get(Calendar.DAY_OF_WEEK);
        if (day < 2) {
            mOffset = 6;
        } else {
            mOffset = day - 2;
        }
        // Moves to the month's last day. Example: the 1st on a Wednesday with 31 days gives offset
        // 2, and ceil(33 / 7) = 5 week rows plus the title row makes mRow = 6.
        mCal.add(Calendar.MONTH, 1);
        mCal.add(Calendar.DATE, -1);

        mRow = (int) (Math.ceil((mOffset + mCal.get(Calendar.DATE)) * 1.0f / 7)) + 1;


        mHeight = mRow * mItemHeight;
        day = mCal.get(Calendar.DAY_OF_WEEK);
        int endOffset = 0;
        if (day < 2) {
            endOffset = 0;
        } else {
            // Days forward to reach Sunday: for a Friday (6) it is 2; a Sunday needs 0.
            endOffset = 8 - day;
        }
        mCal.add(Calendar.DATE,  endOffset);

        if (mSelectedListener != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mCalendar.getTime());
            // The listener gets a copy, so changing it cannot move the view's own date.
            mSelectedListener.onMonthChange(cal, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        }

        invalidate();
    }

    public void setMax(Calendar cal) {
        setMax(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }

    public void setMax(int year, int month, int date) {
        mMaxYear = year;
        mMaxMonth = month;
        mMaxDay = date;

        // set changes only the year, month and day, so mMaxCalendar keeps the time of day from
        // when it was created.
        mMaxCalendar.set(year, month, date);
    }


    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    public void toNextMonth() {
        addMonth(1);
    }

    /**
     * Calendar.add clamps to the month's end, so the 31st plus one month becomes the last day of a
     * shorter month; setDate may still refuse it and prompt instead.
     */
    private void addMonth(int value) {
        Calendar next = Calendar.getInstance();
        next.setTime(mDate);
        next.add(Calendar.MONTH, value);
        setDate(next);
    }

    public void toLestMonth() {
        addMonth(-1);
    }

    /**
     * onInteractivePrompts receives the no_more text when paging goes past the maximum month;
     * onMonthChange fires on each date setDate accepts, including taps inside the same month.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar cal, int year, int month, int date);
        void onInteractivePrompts(String msg);
        void onMonthChange(Calendar cal, int year, int month, int date);
    }
}
