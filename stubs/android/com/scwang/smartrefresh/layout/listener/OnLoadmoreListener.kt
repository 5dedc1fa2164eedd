// Stand-in for SmartRefreshLayout 1.0's OnLoadmoreListener (not served).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnLoadmoreListener {
    fun onLoadmore(refreshLayout: RefreshLayout)
}
