/*
 * Shows a single image. Its source comes from the "image" string extra of the starting intent, and
 * Glide loads it into ivPhoto.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.liu.carwash.R
import com.liu.carwash.utils.StatusBarUtil

//查看图片
class ShowImageActivity : AppCompatActivity() {
    var image: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)

        //沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this)
        // Must be read before initView, which passes it to Glide; it is null if the extra is
        // absent.
        image = intent.getStringExtra("image")
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ivReBack).setOnClickListener { finish() }
        val ivPhoto = findViewById<ImageView>(R.id.ivPhoto)
        Glide.with(this).load(image).into(ivPhoto)


    }
}
