/*
 * Resolves a group type string into a GenericGroup, wrapping the synchronous lookup in a Maybe
 * that runs at subscription. Basic types map directly, while organizational types also need a
 * localized name from GetGroupTypesUseCase. An unknown type or an unparsable name gives an empty
 * Maybe rather than an error.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType
import com.vallelix.usecase.model.GenericGroup
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

class GetLocalizedGroupUseCase(
    private val getGroupTypesUseCase: GetGroupTypesUseCase
) {
    /**
     * Returns a GenericGroup for the given group type, or completes empty when it can't be resolved.
     */
    fun execute(networkEid: String, groupType: String): Maybe<GenericGroup> =
        Single.fromCallable { getLocalizedGroupType(groupType, networkEid).toOptional() }.filterSome()

    /**
     * A null result becomes an empty Optional, which filterSome drops. Any exception thrown here
     * reaches the Maybe as an error.
     */
    private fun getLocalizedGroupType(groupType: String, networkEid: String): GenericGroup? {
        // The when is used as a returned expression with no else branch, so it must cover every
        // GroupType constant.
        return when (val type = GroupType.parse(groupType)) {
            GroupType.PRIVATE,
            GroupType.RESTRICTED,
            GroupType.PUBLIC,
            GroupType.SECRET,
            GroupType.NETWORK,
            GroupType.BASIC -> GenericGroup.Basic(type)
            GroupType.ORGANIZATION,
            GroupType.BUSINESS_UNIT,
            GroupType.LOCAL_DEPARTMENT,
            GroupType.DEPARTMENT -> {
                // The lookup is keyed by type.type, the parsed enum's value. The return null
                // leaves the whole function, not just this branch.
                val localizedGroupType =
                    LocalizedGroupType.parse(getGroupTypesUseCase.getGroupTypeName(networkEid, type.type)) ?: return null

                GenericGroup.Organizational(type, localizedGroupType)
            }
            GroupType.UNKNOWN -> null
        }
    }
}
