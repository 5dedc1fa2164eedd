/*
 * Reads resultStatus from a raw payment map; it is null when the key is absent.
 */
package com.liu.carwash.utils

class PayResult(rawResult: Map<String, String>) {
    val resultStatus = rawResult["resultStatus"]
}
