/*
 * Builds the request through Builder: each setter stores a value and returns the builder, and
 * build() copies the values into a new UUIDRequest. Later builder changes therefore don't reach a
 * built request, and fields never set stay empty strings, with baseUrl null.
 */
package com.cw.super_.uuid.http.request

/** The body of the uuid service's calls: the product and the device's identifiers. */
class UUIDRequest private constructor(builder: Builder) {
    /** Where the service is; not sent. */
    @Transient
    var baseUrl: String? = builder.baseUrl
    var product: String = builder.product
    var imei: String = builder.imei
    var androidId: String = builder.androidId
    var oaid: String = builder.oaid

    /**
     * Includes baseUrl even though it is marked transient, so the log text shows where the request
     * goes.
     */
    override fun toString() =
        "UUIDRequest(baseUrl=$baseUrl, product=$product, imei=$imei, androidId=$androidId, oaid=$oaid)"

    class Builder {
        internal var baseUrl: String? = null
        internal var product = ""
        internal var imei = ""
        internal var androidId = ""
        internal var oaid = ""

        fun baseUrl(value: String?) = apply { baseUrl = value }
        fun product(value: String) = apply { product = value }
        fun imei(value: String) = apply { imei = value }
        fun androidId(value: String) = apply { androidId = value }
        fun oaid(value: String) = apply { oaid = value }
        fun build() = UUIDRequest(this)
    }
}
