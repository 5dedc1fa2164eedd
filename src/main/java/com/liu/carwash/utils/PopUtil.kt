/*
 * Shows popups anchored at the activity's decor view. popBigPic shows one image full-screen on
 * black, and a tap closes it. changeHeader shows a bottom sheet whose cancel text closes it.
 */
package com.liu.carwash.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.liu.carwash.R
import com.liu.carwash.model.response.ImageBean

object PopUtil {
    /**
     * position must be a valid index into images, or the list lookup throws before anything is
     * shown.
     */
    fun popBigPic(activity: Activity, images: List<ImageBean>, position: Int) {
        val image = ImageView(activity)
        image.setBackgroundColor(Color.BLACK)
        val pop = PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        image.setOnClickListener { pop.dismiss() }
        Glide.with(activity).load(images[position].url).into(image)
        pop.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }

    fun changeHeader(activity: Activity, listener: OnChangeHeaderListener) {
        val view = View.inflate(activity, R.layout.pop_change_header, null)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { pop.dismiss() }
        // The listener gets the popup itself so its camera and picture handlers can dismiss it.
        // The popup is shown only after the handlers are attached.
        listener.setOnChangeHeader(pop, view.findViewById(R.id.tvCamera), view.findViewById(R.id.tvPicture))
        pop.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
