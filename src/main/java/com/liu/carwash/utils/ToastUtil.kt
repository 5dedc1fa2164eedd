/*
 * Shows short toasts through one Toast kept in the object, so a new message replaces the text of
 * the shown toast instead of queuing another. Each method does nothing while
 * MyApplication.instance is null.
 */
package com.liu.carwash.utils

import android.view.Gravity
import android.widget.Toast

import com.liu.carwash.application.MyApplication

object ToastUtil {

    private var toast: Toast? = null
    fun showShortToast(msg: String) {
        if (MyApplication.instance != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT)
            } else {
                toast!!.setText(msg)
            }
            toast!!.show()
        }
    }

    /**
     * Gravity is set only when the shared toast is first created, so whichever of the three
     * methods runs first fixes the position for all later calls. For example, after
     * showShortToast, this method still shows at the default position.
     */
    fun showShortToastCenter(msg: String) {
        if (MyApplication.instance != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT)
                toast!!.setGravity(Gravity.CENTER, 0, 0)
            } else {
                toast!!.setText(msg)
            }
            toast!!.show()
        }
    }

    fun showShortToastTop(msg: String) {
        if (MyApplication.instance != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT)
                toast!!.setGravity(Gravity.TOP, 0, 0)
            } else {
                toast!!.setText(msg)
            }
            toast!!.show()
        }
    }
}
