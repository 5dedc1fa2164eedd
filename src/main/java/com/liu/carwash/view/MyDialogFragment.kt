/*
 * Dialog fragment offering photo, camera and cancel choices: the first two call the host's
 * DialogCallback and cancel dismisses the dialog.
 */
package com.liu.carwash.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.liu.carwash.R

class MyDialogFragment : DialogFragment() {
    interface DialogCallback {
        fun openPhoto()
        fun openCamera()
    }

    /**
     * Kept only in this instance, so a fragment the system recreates starts with null, and photo
     * and camera taps then do nothing until the callback is set again.
     */
    private var callback: DialogCallback? = null

    fun setDialogCallback(callback: DialogCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_photo, container, false)
        view.findViewById<View>(R.id.tvPhoto).setOnClickListener { callback?.openPhoto() }
        view.findViewById<View>(R.id.tvCamera).setOnClickListener { callback?.openCamera() }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        return view
    }
}
