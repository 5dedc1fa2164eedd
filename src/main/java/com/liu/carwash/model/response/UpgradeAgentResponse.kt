package com.liu.carwash.model.response

/**
 * 升级
 */
data class UpgradeAgentResponse (
    val payinfo:String
)
