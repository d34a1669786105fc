/*
 * Finds the default recipient group for composing a message in a network, with an RxJava Single
 * version and a Flow version. Both use the groups the memberships service already holds. When that
 * list is empty, they start a fetch for the active user and wait for the service's initialization
 * listener. The group responses are converted to recipient groups and passed to RecipientsHelper.
 * The result pairs the chosen group model, or null, with whether it is a single recipient.
 */
package com.vallelix.usecase

import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.toRecipientGroup
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.service.MembershipsService
import com.vallelix.util.tryOnSuccess
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

/**
 * UseCase to load the default recipients that will be selected in the compose
 * The recipient group is null if there is no default recipient
 */
class LoadDefaultRecipientUseCase(
    private val membershipService: MembershipsService,
    private val getNetworkUseCase: GetNetworkUseCase,
    private val userUseCase: GetUserUseCase,
    private val userUseCaseCo: GetUserUseCaseCo,
    @IoScheduler private val ioScheduler: Scheduler,
) {

    /**
     * observeOn moves the RecipientsHelper lookup onto ioScheduler, whichever thread the listener
     * calls back on.
     */
    fun execute(
        networkEid: String,
        composeMessageType: MessageModel.Type = MessageModel.Type.UPDATE,
    ): Single<Pair<RecipientGroupModel?, Boolean>> =
        Single
            .create<List<RecipientGroupResponse>> { emitter ->
                membershipService.groups.takeIf { it.isNotEmpty() }?.let { groups ->
                    emitter.tryOnSuccess(
                        groups.map(GroupResponse::toRecipientGroup)
                    )
                } ?: run {
                    // In this branch the Single succeeds only once the registered listener is
                    // called.
                    membershipService.fetchGroups(networkEid, userUseCase.activeUser?.eid)
                    membershipService.addInitializationListener { groups ->
                        emitter.tryOnSuccess(
                            groups.map(GroupResponse::toRecipientGroup)
                        )
                    }
                }
            }
            .observeOn(ioScheduler)
            .map { groups ->
                val defaultRecipient = RecipientsHelper.getDefaultRecipientGroup(
                    groups,
                    networkEid,
                    getNetworkUseCase,
                    composeMessageType
                )
                // When no default group is found, both parts fall back, giving (null, false).
                Pair(
                    defaultRecipient?.group?.toModel(),
                    defaultRecipient?.isSingleRecipient ?: false
                )
            }

    /**
     * This is the coroutine version of execute: the active user comes from userUseCaseCo, and
     * since no dispatcher is applied, the mapping runs in the collector's context.
     */
    fun executeCo(
        networkEid: String,
        composeMessageType: MessageModel.Type = MessageModel.Type.UPDATE,
    ): Flow<Pair<RecipientGroupModel?, Boolean>> =
        callbackFlow<List<RecipientGroupResponse>> {
            membershipService.groups.takeIf { it.isNotEmpty() }?.let {
                trySend(it.map(GroupResponse::toRecipientGroup))
                // Closing right after the send ends the flow, so a collector receives at most one
                // list.
                close()
            } ?: run {
                membershipService.fetchGroups(networkEid, userUseCaseCo.activeUser?.eid)
                membershipService.addInitializationListener {
                    trySend(it.map(GroupResponse::toRecipientGroup))
                    close()
                }
            }

            // Suspends the producer until close is called, because callbackFlow throws an
            // IllegalStateException if its block returns without awaitClose.
            awaitClose()
        }
        .map { groups ->
            val defaultRecipient = RecipientsHelper.getDefaultRecipientGroup(
                groups,
                networkEid,
                getNetworkUseCase,
                composeMessageType
            )
            // The fallback is the same as in execute: no default group gives (null, false).
            Pair(
                defaultRecipient?.group?.toModel(),
                defaultRecipient?.isSingleRecipient ?: false
            )
        }
}
