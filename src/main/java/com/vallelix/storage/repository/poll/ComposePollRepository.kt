package com.vallelix.storage.repository.poll

/** The poll being composed: the EIDs (network, groups, users) it goes to. */
class ComposePollRepository {
    /**
     * Volatile, so readers on other threads see the latest list assigned.
     */
    @Volatile
    var recipientEids: List<String> = emptyList()
}
