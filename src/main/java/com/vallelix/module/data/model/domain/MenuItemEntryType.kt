package com.vallelix.module.data.model.domain

import com.squareup.moshi.Json

/** Where a custom menu item is shown: among the main entries or in the overflow ("more") list. */
enum class MenuItemEntryType {
    /**
     * Moshi reads these lowercase names. Every menu item defaults to SECONDARY when its JSON gives
     * none.
     */
    @Json(name = "primary") PRIMARY,
    @Json(name = "secondary") SECONDARY
}
