/*
 * Shared click listener that calls changge(1) on the global sChangeFragment each tap.
 */
package com.liu.carwash.model.fragment.personal

import android.view.View
import com.liu.carwash.utils.GlobalParms

internal object ShowAssetsTabListener: View.OnClickListener {

    override fun onClick(view: View?) {
        GlobalParms.sChangeFragment.changge(1)
    }
}
