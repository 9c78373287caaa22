/*
 * Generic answer wrapper: a result code and an optional payload of type T.
 */
package com.mibelor.uuid.bean

/** The uuid service's answer: code 1 on success, with its data. */
class ResponseData<out T>(val code: Int = 0, val data: T? = null) {
    /**
     * With the defaults, an instance built with no arguments has code 0 and data null.
     */
    override fun toString() = "ResponseData(code=$code, data=$data)"
}
