package com.vallelix.module.data.model.api.response

/** A page of groups: `{"embedded": {"groups": [...]}, "total": 3}`. */
data class GroupsCollectionResponse(
    val embedded: Embedded? = null,
    val total: Int = 0
) {
    /**
     * Null when the JSON has no embedded object; groups may be null too.
     */
    data class Embedded(
        val groups: List<GroupResponse>? = null
    )
}
