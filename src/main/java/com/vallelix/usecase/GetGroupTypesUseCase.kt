package com.vallelix.usecase

import com.vallelix.storage.IDBHandler

/** The group types a network offers, as stored. */
class GetGroupTypesUseCase(private val dbHandler: IDBHandler) {

    /** The network's own name for the group type [type], null when it has none. */
    fun getGroupTypeName(networkEid: String, type: String): String? =
        dbHandler.getGroupTypes(networkEid).firstOrNull { it.name == type }?.localName
}
