package com.vallelix.feature.options.group

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.other.Constants
import com.vallelix.storage.repository.group.GroupRepository
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Single

/**
 * The options a group offers the signed-in user: its notifications off or on for a member, and
 * leaving when the group allows it. The group is loaded (and stored) first.
 */
class GetGroupOptionsUseCase(private val groupRepository: GroupRepository) {

    /**
     * Errors go through tryOnError, so one arriving after disposal is dropped rather than sent to
     * the global error handler.
     */
    fun execute(networkEid: String, groupEid: String): Single<List<GroupOptionType>> =
        Single.create { emitter ->
            groupRepository.getGroup(networkEid, groupEid, { emitter.tryOnSuccess(options(it)) }, { emitter.tryOnError(it) })
        }

    private fun options(group: GroupResponse): List<GroupOptionType> {
        // No metadata for the signed-in user means no options at all.
        val user = group.endUserMetadata ?: return emptyList()
        // Only members and admins get a notification option, and it offers the opposite of the
        // current setting.
        val isMember = user.role == Constants.GROUP_ROLE_MEMBER || user.role == Constants.GROUP_ROLE_ADMIN
        // Leaving needs the permission. A null permission list counts as empty, so LEAVE is not
        // offered.
        return listOfNotNull(
            (if (user.receiveMobileNotifications) GroupOptionType.NOTIFICATIONS_OFF else GroupOptionType.NOTIFICATIONS_ON).takeIf { isMember },
            GroupOptionType.LEAVE.takeIf { LEAVE in user.permissions.orEmpty() }
        )
    }

    private companion object {
        /** The permission name the groups list reads too. */
        const val LEAVE = "leave"
    }
}
