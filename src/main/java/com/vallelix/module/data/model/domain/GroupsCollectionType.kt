package com.vallelix.module.data.model.domain

/** Which groups a groups list shows. */
enum class GroupsCollectionType {
    /** The groups a user is a member of. */
    MEMBER,

    /** Every group of the network the signed-in user can see. */
    ALL
}
