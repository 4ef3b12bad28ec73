package com.telnevio.smartv3.pop

/** The device screen keeps a reference of this type (mBacklightPopup2) but never makes or shows one. */
class IntValuePickerPopup
