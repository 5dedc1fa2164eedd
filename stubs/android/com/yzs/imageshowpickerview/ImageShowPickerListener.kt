// Stand-in for ImageShowPickerView's ImageShowPickerListener (not served): taps on add, a picture and delete.
package com.yzs.imageshowpickerview

interface ImageShowPickerListener {
    fun addOnClickListener(items: Int)

    fun picOnClickListener(images: List<ImageShowPickerBean>, position: Int, items: Int)

    fun delOnClickListener(position: Int, items: Int)
}
