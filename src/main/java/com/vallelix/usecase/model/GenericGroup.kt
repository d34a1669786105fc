package com.vallelix.usecase.model

import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType

/** A group type as shown: a plain type, or an organisational one under the network's own name. */
sealed class GenericGroup(val type: GroupType) {
    class Basic(type: GroupType) : GenericGroup(type)

    /**
     * localizedType holds the network's own name for the type; type stays the plain one.
     */
    class Organizational(type: GroupType, val localizedType: LocalizedGroupType) : GenericGroup(type)
}
