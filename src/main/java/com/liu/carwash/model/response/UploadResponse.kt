/*
 * Payload holding the single path string that an upload returns.
 */
package com.liu.carwash.model.response

data class UploadResponse(
    val path: String
)
