/*
 * Keeps is_bind private and exposes it through is_bind(); as a plain class it has no generated
 * equals or copy.
 */
package com.liu.carwash.model.response

class IsBindPayResponse(private val is_bind: String) {
    fun is_bind() :String{
        return is_bind
    }
}
