/*
 * Loading dialog built through its nested Builder: the setters only record the message and cancel
 * flags, and create() then builds a title-less dialog from dialog_loading with a transparent
 * background, fills in the text and applies both flags.
 */
package com.liu.carwash.view

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.liu.carwash.R

class LoadingDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context?) {
        private var message = ""
        private var cancelable = false
        private var cancelOutside = false

        fun setMessage(message: String) = apply { this.message = message }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCancelOutside(cancelOutside: Boolean) = apply { this.cancelOutside = cancelOutside }

        fun create(): LoadingDialog {
            // The Builder accepts a null context, but create() throws on it.
            val dialog = LoadingDialog(context!!)
            // Must come before setContentView, because Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_loading)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            // Works only after setContentView, which puts tvLoading into the dialog.
            dialog.findViewById<TextView>(R.id.tvLoading).text = message
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelOutside)
            return dialog
        }
    }
}
