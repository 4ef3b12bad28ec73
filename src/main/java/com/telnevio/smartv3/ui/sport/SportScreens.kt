package com.telnevio.smartv3.ui.sport

import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.status.PlainScreen

/** Opened with the watch's workout id (mArg1). */
class SportDetailActivity : PlainScreen(R.string.sport_record)

/** Opened with the record (mArg2). */
class SportDetailV2Activity : PlainScreen(R.string.sport_record)
