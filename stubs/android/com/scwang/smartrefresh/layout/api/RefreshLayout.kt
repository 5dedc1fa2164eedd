// Stand-in for SmartRefreshLayout 1.0's RefreshLayout (not served): the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout
