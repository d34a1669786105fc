/*
 * Turns the chat settings screen's calls into actions posted through postAction, and folds each
 * result back into a new ChatSettingsState with stateReducer, starting from getDefaultState. The
 * screen reads the title, avatar, participant list, loading and edit-mode flags from the state. It
 * reads one-shot fields for an error, opening a user, blocking an anonymized user and opening the
 * add-participants picker. Loading is started at most once per view model.
 */
package com.vallelix.viewmodel.chatsettings

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.ChatModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.service.Status
import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class ChatSettingsViewModel internal constructor(
    interactor: ChatSettingsInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler
) : RxViewModel<ChatSettingsAction, ChatSettingsResult, ChatSettingsState>(interactor, uiScheduler, computationScheduler) {

    /**
     * Set by the first loadData and never cleared, so every later call posts nothing.
     */
    private var isInited = false

    /**
     * The state before any result arrives: no title or avatar, zero participants, not loading, not
     * editing, and every one-shot empty.
     */
    override fun getDefaultState() = ChatSettingsState(
        title = "",
        avatar = null,
        participantsCount = 0,
        participants = emptyList(),
        hasMoreParticipants = false,
        isLoading = false,
        isInEditMode = false,
        error = OneShot.empty(),
        navigateToUser = OneShot.empty(),
        blockNavigateToAnonymizedUser = OneShot.empty(),
        navigateToAddParticipants = OneShot.empty()
    )

    /**
     * Each result changes only its own fields through copy and keeps the rest of the previous
     * state.
     */
    override fun stateReducer(): (ChatSettingsState, ChatSettingsResult) -> ChatSettingsState = { state, result ->
        when (result) {
            ChatSettingsResult.LoadingStarted -> state.copy(isLoading = true)
            // Both only clear the loading flag. Error also fills the error one-shot.
            ChatSettingsResult.LoadingFinished, ChatSettingsResult.LoadingError -> state.copy(isLoading = false)
            is ChatSettingsResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
            is ChatSettingsResult.ChatLoaded -> when (val details = result.chat.details) {
                is ChatModel.ChatDetails.Group ->
                    state.copy(title = details.title.orEmpty(), avatar = details.iconThumbnailUrl, participantsCount = details.numParticipants)
                // A single chat's details hold no title or avatar, so only the count changes. It
                // is taken from the chat's participant list, for example 2 for a two-person chat.
                ChatModel.ChatDetails.Single -> state.copy(participantsCount = result.chat.participants.size)
            }
            is ChatSettingsResult.HasMoreChanged -> state.copy(hasMoreParticipants = result.hasMore)
            is ChatSettingsResult.ParticipantsLoaded ->
                state.copy(participants = listOf(result.activeUser.toUiModel(Status.Online, false)) +
                    result.participants.map { (user, status, dnd) -> user.toUiModel(status, dnd) })
            is ChatSettingsResult.ParticipantEidsLoaded -> state.copy(navigateToAddParticipants = OneShot(result.eids))
            is ChatSettingsResult.NavigateToUser -> state.copy(navigateToUser = OneShot(result.userEid))
            // The one-shot holds Unit, since the screen only needs to learn once that the event
            // happened.
            ChatSettingsResult.BlockNavigateToAnonymizedUser -> state.copy(blockNavigateToAnonymizedUser = OneShot(Unit))
            is ChatSettingsResult.EditModeChanges -> state.copy(isInEditMode = result.isEditMode)
        }
    }

    /** Only the first call loads; a recreated screen keeps the state it had. */
    fun loadData(networkEid: String, chatEid: String) {
        // Later calls stop here, whatever EIDs they pass.
        if (isInited) return
        isInited = true
        // The header and the first page of participants go out as two separate actions.
        postAction(ChatSettingsAction.LoadHeader(networkEid, chatEid))
        postAction(ChatSettingsAction.LoadParticipants(networkEid, chatEid, 0))
    }

    fun loadMoreParticipants(networkEid: String, chatEid: String, offset: Int) =
        postAction(ChatSettingsAction.LoadParticipants(networkEid, chatEid, offset))

    fun onUserClicked(networkEid: String, userEid: String) = postAction(ChatSettingsAction.NavigateToUser(networkEid, userEid))

    /**
     * Only asks for every participant's EID. The ParticipantEidsLoaded result then fills
     * navigateToAddParticipants.
     */
    fun onAddParticipantsClicked(networkEid: String, chatEid: String) =
        postAction(ChatSettingsAction.LoadAllParticipantsEids(networkEid, chatEid))

    fun addParticipants(networkEid: String, chatEid: String, userEids: List<String>) =
        postAction(ChatSettingsAction.AddParticipants(networkEid, chatEid, userEids))

    fun uploadChatAvatar(uri: String, networkEid: String, chatEid: String) =
        postAction(ChatSettingsAction.UploadAvatar(networkEid, chatEid, uri))

    fun startEditMode() = postAction(ChatSettingsAction.StartEditMode)

    fun endEditModeWithoutChanges() = postAction(ChatSettingsAction.FinishEditMode)

    /** Leaves edit mode and saves the new title. */
    fun endEditMode(networkEid: String, chatEid: String, title: String) {
        // FinishEditMode is posted before UpdateTitle. endEditModeWithoutChanges posts only
        // FinishEditMode.
        postAction(ChatSettingsAction.FinishEditMode)
        postAction(ChatSettingsAction.UpdateTitle(networkEid, chatEid, title))
    }

    /**
     * isOnline is true only for Status.Online, and the job title becomes the description. The
     * reducer gives the active user Status.Online with no do-not-disturb and places them before
     * the other participants.
     */
    private fun UserModel.toUiModel(status: Status, isDnd: Boolean) =
        UserUiModel(eid = eid, name = name, avatarUrl = avatarUrl, description = jobTitle, isOnline = status == Status.Online, isDnd = isDnd)
}
