// Stand-in for ImageShowPickerView's ImageShowPickerBean (not served): a picture's url and its delete icon.
package com.yzs.imageshowpickerview

abstract class ImageShowPickerBean {
    val imageShowPickerUrl: String
        get() = setImageShowPickerUrl()

    abstract fun setImageShowPickerUrl(): String

    abstract fun setImageShowPickerDelRes(): Int
}
