/*
 * Maps the API's group type names to constants, and parse turns anything else into UNKNOWN.
 */
package com.vallelix.module.data.model.domain

/** The type of a group, by its API name. */
enum class GroupType(val type: String) {
    BASIC("basic"),
    RESTRICTED("restricted"),
    PUBLIC("public"),
    PRIVATE("private"),
    SECRET("secret"),
    NETWORK("network"),
    ORGANIZATION("organization"),
    BUSINESS_UNIT("business_unit"),
    DEPARTMENT("department"),
    LOCAL_DEPARTMENT("local_department"),
    UNKNOWN("");

    companion object {
        /**
         * The match is case-sensitive, so null or a name such as "Basic" falls back to UNKNOWN.
         */
        @JvmStatic
        fun parse(type: String?): GroupType = values().firstOrNull { it != UNKNOWN && it.type == type } ?: UNKNOWN
    }
}
