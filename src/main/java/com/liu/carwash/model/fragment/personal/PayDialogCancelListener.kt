/*
 * Dismisses, on click, the alert dialog held in a shared atomic reference.
 */
package com.liu.carwash.model.fragment.personal

import android.app.AlertDialog
import android.view.View
import java.util.concurrent.atomic.AtomicReference

internal class PayDialogCancelListener internal constructor(internal val dialog: AtomicReference<AlertDialog?>): View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws if the reference is still empty when tapped.
        dialog.get()!!.dismiss()
    }
}
