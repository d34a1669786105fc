package com.vallelix.module.data.model.domain

/** A network's own name for one of its organisational group types, e.g. "Team" for departments. */
data class LocalizedGroupType(val name: String) {
    /**
     * The name is stored trimmed, so " Team " becomes "Team".
     */
    companion object {
        /** Null for a missing or blank name. */
        @JvmStatic
        fun parse(name: String?): LocalizedGroupType? = name?.trim()?.takeIf { it.isNotEmpty() }?.let(::LocalizedGroupType)
    }
}
