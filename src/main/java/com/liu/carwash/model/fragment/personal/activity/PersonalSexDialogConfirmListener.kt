/*
 * Confirm-button listener that only dismisses the dialog held in the shared AtomicReference, which
 * must be set beforehand.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.AlertDialog
import android.view.View

import java.util.concurrent.atomic.AtomicReference

internal class PersonalSexDialogConfirmListener(val dialog: AtomicReference<AlertDialog?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.get()!!.dismiss()
    }

}
