/*
 * Shared click listener that answers every tap with a short not-yet-open toast.
 */
package com.liu.carwash.model.fragment.personal

import android.view.View
import com.liu.carwash.utils.ToastUtil

internal object NotOpenYetListener: View.OnClickListener {
    override fun onClick(view: View?) {
        ToastUtil.showShortToast("暂未开放")
    }
}
