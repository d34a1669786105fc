package com.vallelix.controller.adapter

/** What user rows are shown for, which sets how [com.vallelix.controller.adapter.delegates.UserAdapterDelegate] draws them. */
object UserListAdapter {
    /**
     * UserAdapterDelegate adds the ordinal to its view type, so each type gets a view type of its
     * own.
     */
    enum class ItemType {
        /** A full row: avatar, name and description. */
        USERS,

        /** An avatar with the name below, in a horizontal strip of picked users. */
        SELECTED,

        /** A compact row of a mention suggestion. */
        MENTIONS
    }
}
