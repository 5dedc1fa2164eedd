/*
 * Full-width dialog pinned to the bottom of the screen that holds a PayPassView; it shows itself
 * during construction, and callers reach the keypad through getPayViewPass.
 */
package com.liu.carwash.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

class PayPassDialog(activity: Activity) : Dialog(activity) {
    private val payPassView = PayPassView(activity)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(payPassView)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }

    fun getPayViewPass() = payPassView
}
