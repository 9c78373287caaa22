/*
 * Holder for one mutable, nullable uuid string, with a readable toString.
 */
package com.mibelor.uuid.bean

class UUIDBean(var uuid: String?) {
    override fun toString() = "UUIDBean(uuid=$uuid)"
}
