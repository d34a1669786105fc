@file:JvmName("ModelExtensions")

package com.vallelix.module.data.model

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.domain.GroupType

/** A plain group, not one of the network's organisation (business units, departments). */
fun GroupResponse.isBasicGroup(): Boolean = GroupType.parse(groupType) == GroupType.BASIC
