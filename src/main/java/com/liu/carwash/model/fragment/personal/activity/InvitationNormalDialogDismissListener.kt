/*
 * Click listener that dismisses the AlertDialog it was built with, used by InvitationActivity's
 * save dialog.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.AlertDialog
import android.view.View

class InvitationNormalDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
