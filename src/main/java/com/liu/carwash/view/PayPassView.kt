/*
 * Six-digit payment PIN pad: it builds its keypad in code, shows each typed digit as a dot and
 * reports the finished PIN, close taps and forgot taps to a single OnPayClickListener.
 */
package com.liu.carwash.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.liu.carwash.R

class PayPassView(context: Context) : LinearLayout(context) {
    interface OnPayClickListener {
        fun onPassFinish(pass: String)
        fun onPayClose()
        fun onPayForget()
    }

    private var listener: OnPayClickListener? = null
    private val pass = StringBuilder()
    private val tvPass: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.pay_pass_view, this)
        tvPass = findViewById(R.id.tvPass)
        findViewById<View>(R.id.tvClose).setOnClickListener { listener?.onPayClose() }
        findViewById<View>(R.id.tvForget).setOnClickListener { listener?.onPayForget() }
        val keys = findViewById<GridLayout>(R.id.glKeys)
        // Twelve keys fill the grid in order; the space makes a blank key that onKey ignores, and
        // ← deletes the last digit.
        for (key in "123456789 0←") {
            val button = Button(context)
            button.text = key.toString()
            button.setOnClickListener { onKey(key) }
            // An undefined row spec with column weight 1 and width 0 shares each row's width
            // evenly among its buttons.
            keys.addView(button, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 })
        }
    }

    private fun onKey(key: Char) {
        if (key == '←' && pass.isNotEmpty()) pass.setLength(pass.length - 1)
        // Checked before appending, so a digit typed while five are held completes the PIN, e.g.
        // 12345 then 6 reports 123456.
        val finished = key.isDigit() && pass.length == 5
        // Once six digits are held, further digits change nothing and do not report again until
        // one is deleted.
        if (key.isDigit() && pass.length < 6) pass.append(key)
        tvPass.text = "●".repeat(pass.length)
        // Runs after the dots are redrawn, and the buffer still holds all six digits.
        if (finished) listener?.onPassFinish(pass.toString())
    }

    fun setAmount(text: String) {
        findViewById<TextView>(R.id.tvAmount).text = "￥$text"
    }

    fun setPayClickListener(listener: OnPayClickListener) {
        this.listener = listener
    }
}
