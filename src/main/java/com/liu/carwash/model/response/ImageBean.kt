/*
 * Adapts one image URL to ImageShowPickerBean, giving the picker that URL and the platform delete
 * drawable.
 */
package com.liu.carwash.model.response

import com.yzs.imageshowpickerview.ImageShowPickerBean

data class ImageBean(val url: String) : ImageShowPickerBean() {
    override fun setImageShowPickerUrl(): String = url

    override fun setImageShowPickerDelRes(): Int = android.R.drawable.ic_delete
}
