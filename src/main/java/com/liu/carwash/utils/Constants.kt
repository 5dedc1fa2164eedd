/*
 * Process-wide IWXAPI handle, null until some code assigns it.
 */
package com.liu.carwash.utils

import com.tencent.mm.opensdk.openapi.IWXAPI

object Constants {
    var wx_api: IWXAPI? = null
}
