/*
 * Hosts three tabs (Receipt, Assets and Personal) in flContent and switches among them from the
 * tab texts or through GlobalParms.sChangeFragment, which onCreate points at this activity. Each
 * tab's fragment is created on first selection under the tag "0", "1" or "2". After that it is
 * only hidden or shown, so it keeps its state and receives onHiddenChanged. onCreate ends by
 * selecting tab 0.
 */
package com.liu.carwash.activity

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.liu.carwash.R
import com.liu.carwash.model.fragment.assets.AssetsFragment
import com.liu.carwash.model.fragment.personal.PersonalFragment
import com.liu.carwash.model.fragment.receipt.ReceiptFragment
import com.liu.carwash.utils.GlobalParms
import com.liu.carwash.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), GlobalParms.ChangeFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtil.setTranslucentStatus(this)
        GlobalParms.sChangeFragment = this
        tvReceipt.setOnClickListener { changge(0) }
        tvAssets.setOnClickListener { changge(1) }
        tvPersonal.setOnClickListener { changge(2) }
        changge(0)
    }

    // commitNow applies the hide, show and add at once, so the next call finds new fragments by
    // tag. An index outside 0..2 hides all three fragments and greys every tab.
    override fun changge(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in 0..2) {
            val fragment = supportFragmentManager.findFragmentByTag("$i")
            if (i != index) {
                if (fragment != null) transaction.hide(fragment)
            } else if (fragment == null) {
                transaction.add(R.id.flContent, newFragment(i), "$i")
            } else {
                transaction.show(fragment)
            }
        }
        transaction.commitNow()
        listOf(tvReceipt, tvAssets, tvPersonal).forEachIndexed { i, tab ->
            tab.setTextColor(if (i == index) Color.parseColor("#1E88E5") else Color.parseColor("#666666"))
        }
    }

    private fun newFragment(index: Int): Fragment = when (index) {
        0 -> ReceiptFragment()
        1 -> AssetsFragment()
        else -> PersonalFragment()
    }
}
