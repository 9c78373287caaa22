/*
 * Has a single method, so a Kotlin lambda can take the prepared builder and return the finished
 * request.
 */
package com.cw.super_.uuid.interfaces

import com.cw.super_.uuid.http.request.UUIDRequest

/** Fills in the product and the device's identifiers of a uuid request. */
fun interface IUUIDRequestBuilder {
    fun build(builder: UUIDRequest.Builder): UUIDRequest
}
