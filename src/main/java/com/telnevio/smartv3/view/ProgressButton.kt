package com.telnevio.smartv3.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The button of a watch face entry. */
class ProgressButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
