// Stand-in for SmartRefreshLayout 1.0's API (not served): a plain layout that calls the listeners.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pulling does nothing here; only autoRefresh and autoLoadmore call the listeners, unlike
 * SmartRefreshLayout, where pulls trigger them.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadmoreListener: OnLoadmoreListener? = null
    private var noMoreData = false

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadmoreListener(listener: OnLoadmoreListener) {
        loadmoreListener = listener
    }

    fun autoRefresh() {
        noMoreData = false
        refreshListener?.onRefresh(this)
    }

    fun autoLoadmore() {
        if (!noMoreData) loadmoreListener?.onLoadmore(this)
    }

    fun finishRefresh() {
    }

    fun finishLoadmore() {
    }

    fun finishLoadmoreWithNoMoreData() {
        noMoreData = true
    }
}
