/*
 * Hook that MainActivity sets for switching tabs. Reading it before then throws.
 */
package com.liu.carwash.utils

object GlobalParms {
    lateinit var sChangeFragment: ChangeFragment

    interface ChangeFragment {
        fun changge(index: Int)
    }
}
