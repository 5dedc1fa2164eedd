/*
 * Text view under this name that adds no behaviour to AppCompatTextView.
 */
package com.liu.carwash.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class mySlantedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
