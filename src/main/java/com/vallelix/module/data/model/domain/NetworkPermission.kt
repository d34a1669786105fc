package com.vallelix.module.data.model.domain

/** Network-wide permission names a network's `permissions` list. */
enum class NetworkPermission(val permission: String) {
    /**
     * This is the string as it appears in a network's permissions list.
     */
    PIN_UPDATE("pin_update")
}
