// Stand-in for ImageShowPickerView (not served): a grid of pictures, each with a delete button, and an add button.
package com.yzs.imageshowpickerview

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView

class ImageShowPickerView(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    lateinit var imageLoaderInterface: ImageLoaderInterface<out View>
    var newData: List<ImageShowPickerBean>? = null
    var showAnim = false
    lateinit var pickerListener: ImageShowPickerListener
    private var list = mutableListOf<ImageShowPickerBean>()
    /**
     * The limit of 9, the 4 columns and the 80dp cells are fixed here and the layout's attributes
     * are not read, unlike ImageShowPickerView, which takes them from its XML attributes.
     */
    private val maxNum = 9

    init {
        columnCount = 4
    }

    fun show() {
        list = newData!!.toMutableList()
        layoutTransition = if (showAnim) LayoutTransition() else null
        render()
    }

    private fun render() {
        removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val loader = imageLoaderInterface as ImageLoaderInterface<View>
        val size = (80 * resources.displayMetrics.density).toInt()
        list.forEachIndexed { position, bean ->
            val cell = FrameLayout(context)
            val image = loader.createImageView(context)
            loader.displayImage(context, bean.imageShowPickerUrl, image)
            image.setOnClickListener { pickerListener.picOnClickListener(list, position, maxNum - list.size) }
            val delete = ImageView(context)
            delete.setImageResource(bean.setImageShowPickerDelRes())
            delete.setOnClickListener {
                list.removeAt(position)
                render()
                pickerListener.delOnClickListener(position, maxNum - list.size)
            }
            cell.addView(image, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            cell.addView(delete, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
            addView(cell, LayoutParams().apply { width = size; height = size })
        }
        if (list.size < maxNum) {
            val add = loader.createImageView(context)
            loader.displayImage(context, android.R.drawable.ic_input_add, add)
            add.setOnClickListener { pickerListener.addOnClickListener(maxNum - list.size) }
            addView(add, LayoutParams().apply { width = size; height = size })
        }
    }
}
