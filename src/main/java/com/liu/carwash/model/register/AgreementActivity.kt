/*
 * Shows the agreement layout with the status bar set up through StatusBarUtil. The back image only
 * finishes the activity.
 */
package com.liu.carwash.model.register

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        StatusBarUtil.setTranslucentStatus(this)
        ivBack.setOnClickListener { finish() }
    }
}
