/*
 * Toggles mobile notifications for one group optimistically. The local copy is updated before the
 * server call runs, and it is reversed if the chain fails. On success the group is fetched again
 * from the server and stored. Local state lives in both the database handler and the group
 * repository, and every write updates both, database first.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.GroupRepository
import io.reactivex.rxjava3.core.Completable

class ConfigureGroupNotificationsUseCase(
    private val groupService: GroupService,
    private val groupRepository: GroupRepository,
    private val dbHandler: IDBHandler,
) {

    fun execute(
        networkEid: String,
        groupEid: String,
        enable: Boolean,
    ): Completable {
        // startWith subscribes the local update before the server request, so the new flag is
        // visible at once. doOnError also sees failures from the local step; the rollback writes
        // !enable and the error still propagates, so syncGroup runs only after both steps succeed.
        return configureNotification(networkEid, groupEid, enable)
            .startWith(
                Completable.fromCallable {
                    configureLocally(groupEid, enable)
                },
            )
            .doOnError {
                configureLocally(groupEid, !enable)
            }
            .andThen(syncGroup(networkEid, groupEid))
    }

    private fun configureNotification(
        networkEid: String,
        groupEid: String,
        enable: Boolean,
    ): Completable {
        // defer delays choosing and invoking the service call until subscription, which startWith
        // makes happen after the local write.
        return Completable.defer {
            if (enable) {
                groupService.enableNotifications(
                    networkEID = networkEid,
                    groupEID = groupEid,
                )
            } else {
                groupService.disableNotifications(
                    networkEID = networkEid,
                    groupEID = groupEid,
                )
            }
        }
    }

    private fun configureLocally(
        groupEid: String,
        enable: Boolean,
    ) {
        val groupResponse: GroupResponse = dbHandler.getGroup(groupEid)
        // When endUserMetadata is null it stays null, so the group is written back without any
        // flag change.
        val updatedResponse = groupResponse.copy(
            endUserMetadata = groupResponse.endUserMetadata?.copy(
                receiveMobileNotifications = enable,
            ),
        )
        dbHandler.addGroup(updatedResponse)
        groupRepository.updateGroup(updatedResponse.toModel())
    }

    private fun syncGroup(
        networkEid: String,
        groupEid: String,
    ): Completable {
        // defer keeps getGroup from being requested until the preceding steps have completed.
        return Completable.defer {
            groupService.getGroup(
                networkEID = networkEid,
                groupEID = groupEid,
            ).flatMapCompletable { groupResponse ->
                Completable.fromCallable {
                    dbHandler.addGroup(groupResponse)
                    groupRepository.updateGroup(groupResponse.toModel())
                }
            }
        }
    }
}
