/*
 * Clicking sets the activity's after flag to true, then opens PopUtil's popup wired to an
 * AfterImgHeaderListener.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.view.View
import com.liu.carwash.utils.PopUtil

internal class AfterImgAddListener(val activity:OrderDetailsActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        activity.after=true
        PopUtil.changeHeader(activity,AfterImgHeaderListener(this))
    }

}
