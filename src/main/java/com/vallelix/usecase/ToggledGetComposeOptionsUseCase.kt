package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.vallelix.api.webservice.GroupService
import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.module.data.model.api.response.PostableTypesResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.module.data.other.Constants
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform

/**
 * What the signed-in user may compose in a container (the network, a group, or the timeline of the user
 * [userEid]): the container's postable types as [ComposeOption]s, asked of the postable-types endpoint while
 * the postableOptionsEndpoint toggle is on, else worked out from the user's permissions in the network or
 * the group; on a user's timeline also the private message option where it may be offered.
 */
class ToggledGetComposeOptionsUseCase(
    val userRepositoryRx: UserRepository,
    val getNetworkUseCase: GetNetworkUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val vallelixServiceCo: VallelixServiceCo,
    private val groupService: GroupService
) {

    /**
     * Only when the container is the timeline of [userEid] itself is the private message option
     * looked up; any failure goes to ComposeOptionsErrorHandler.
     */
    fun execute(networkEid: String, containerEid: String, userEid: String): Flow<List<ComposeOption>> {
        // The flow is cold: every collector reads the toggles and fetches the postable types
        // again.
        val options = flow { postableTypes(networkEid, containerEid).collect(ComposeOptionsMapCollector(this, this@ToggledGetComposeOptionsUseCase)) }
        val withPrivateMessage = if (containerEid != userEid) {
            options
        } else {
            // flatMapLatest drops a pending user lookup when a newer list arrives; None from the
            // lookup keeps the list without the private message option.
            options.flatMapLatest { possible ->
                addPrivateMessageOptionWithPossible(networkEid, containerEid, possible).map { it.toNullable() ?: possible }
            }
        }
        // catch covers failures of both the options and the user lookup, and hands the collector
        // and the error to the handler.
        return withPrivateMessage.catch { ComposeOptionsErrorHandler(containerEid, userEid, this@ToggledGetComposeOptionsUseCase, networkEid)(this, it) }
    }

    /** [possibleOptions] with the private message option to the user [containerEid] when it may be offered, else None. */
    fun addPrivateMessageOptionWithPossible(
        networkEid: String,
        containerEid: String,
        possibleOptions: List<ComposeOption> = emptyList()
    ): Flow<Optional<List<ComposeOption>>> =
        userState(networkEid, containerEid)
            .transform<UserModel.UserState, Any?> { AddPrivateMessageOptionFlatMapper(this@ToggledGetComposeOptionsUseCase, containerEid, networkEid)(this, it) }
            .map { option -> if (option is Some<*>) Some(possibleOptions + option.value as ComposeOption) else None }

    /**
     * Types that fromLegacy maps to UNKNOWN are dropped instead of becoming options.
     */
    fun mapToComposeOptions(postableTypes: PostableTypesResponse): List<ComposeOption> =
        postableTypes.postableTypes.map(MessageModel.Type::fromLegacy).filter { it != MessageModel.Type.UNKNOWN }.map(ComposeOption::ComposeMessage)

    /**
     * take(1) reads the toggles once, so a later toggle change does not refetch for this flow.
     */
    private fun postableTypes(networkEid: String, containerEid: String): Flow<PostableTypesResponse> =
        featureToggleRepositoryCo.observeCombinedToggles().take(1).map { toggles ->
            if (toggles.postableOptionsEndpoint) vallelixServiceCo.getPostableTypes(networkEid, containerEid)
            else PostableTypesResponse(permittedTypes(networkEid, containerEid))
        }

    /** Without the endpoint: the types the user's permissions in the network, or in the group [containerEid], allow. */
    private suspend fun permittedTypes(networkEid: String, containerEid: String): List<String> =
        if (containerEid == networkEid) {
            // A type counts only when it has a network permission and the network holds it; a
            // network not found allows nothing.
            val network = getNetworkUseCase.getNetwork(networkEid)
            GROUP_PERMISSIONS.keys.filter { type -> RecipientsHelper.networkPermission(type)?.let { network?.hasPermission(it) } == true }
        } else {
            // A group answer without user permissions allows no types.
            val permissions = groupService.getRecipientGroupCo(networkEid, containerEid).user?.permissions.orEmpty()
            GROUP_PERMISSIONS.filterValues { it in permissions }.keys.toList()
        }.map { it.type }

    /**
     * Bridges the listener to a flow of at most one state: success emits and closes, failure fails
     * the flow.
     */
    private fun userState(networkEid: String, userEid: String): Flow<UserModel.UserState> = callbackFlow {
        getUserUseCase.getUser(networkEid, userEid, object : GetUserUseCase.Listener {
            override fun onSuccess(user: UserResponse, isCurrentUser: Boolean) {
                trySend(user.toModel().userState)
                close()
            }

            override fun onFailure(t: Throwable) {
                close(t)
            }
        })
        // Keeps the flow open until a listener closes it; callbackFlow throws if its block returns
        // without awaitClose.
        awaitClose()
    }

    private companion object {
        /**
         * mapOf keeps insertion order, so the options come out as UPDATE, NEWS, POLL.
         */
        val GROUP_PERMISSIONS = mapOf(
            MessageModel.Type.UPDATE to Constants.POST_MESSAGE_PERMISSION,
            MessageModel.Type.NEWS to Constants.POST_NEWS_PERMISSION,
            MessageModel.Type.POLL to Constants.POST_POLL_PERMISSION
        )
    }
}
