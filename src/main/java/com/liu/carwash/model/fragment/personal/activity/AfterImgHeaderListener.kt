/*
 * Wires the camera and gallery choices of the popup that AfterImgAddListener opens. Each choice
 * first dismisses the popup, then sets takePhoto on the activity to record the image source. It
 * then launches PictureSelector with compression, returning results to the activity under
 * REQUEST_CAMERA or CHOOSE_REQUEST.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.widget.PopupWindow
import android.widget.TextView
import com.liu.carwash.utils.OnChangeHeaderListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

internal class AfterImgHeaderListener(private val listener:AfterImgAddListener):OnChangeHeaderListener{
    override fun setOnChangeHeader(pop: PopupWindow, camera: TextView, picture: TextView) {
        // Camera path: takes one compressed photo, and takePhoto is already true when the result
        // comes back.
        camera.setOnClickListener {
            pop.dismiss()
            listener.activity.takePhoto=true
            PictureSelector.create(listener.activity)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)//进行压缩
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .forResult(PictureConfig.REQUEST_CAMERA)
        }
        // Gallery path: takePhoto is false, and at most 4 minus the current afterImgs count can be
        // picked, so with 1 image held up to 3 more are allowed, keeping the total at four.
        picture.setOnClickListener {
            pop.dismiss()
            listener.activity.takePhoto=false
            PictureSelector.create(listener.activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(4-listener.activity.afterImgs.size)// 最大图片选择数量 int
                .minSelectNum(1)// 最小图片选择数量 int
                .compress(true)//进行压缩
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选图片
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

}
