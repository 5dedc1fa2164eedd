/*
 * PopUtil.changeHeader's callback, given the popup and its camera and picture texts.
 */
package com.liu.carwash.utils

import android.widget.PopupWindow
import android.widget.TextView

interface OnChangeHeaderListener {
    fun setOnChangeHeader(pop: PopupWindow, camera: TextView, picture: TextView)
}
