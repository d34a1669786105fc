/*
 * The results the interactor reports back, which ChatSettingsViewModel's reducer folds into
 * ChatSettingsState. The error and navigation results become one-shot fields in the state.
 */
package com.vallelix.viewmodel.chatsettings

import com.vallelix.module.data.model.domain.ChatModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.service.Status

sealed class ChatSettingsResult {
    object LoadingStarted : ChatSettingsResult()
    object LoadingFinished : ChatSettingsResult()
    /**
     * Only ends loading. Unlike Error, it carries nothing for the screen to show.
     */
    object LoadingError : ChatSettingsResult()
    data class Error(val error: Throwable) : ChatSettingsResult()
    /**
     * For a group chat the title, avatar and participant count come from the details. For a single
     * chat only the count changes.
     */
    data class ChatLoaded(val chat: ChatModel, val activeUser: UserModel) : ChatSettingsResult()
    data class HasMoreChanged(val hasMore: Boolean) : ChatSettingsResult()

    /** The participants but the active user, each with their presence and do-not-disturb flag. */
    data class ParticipantsLoaded(val activeUser: UserModel, val participants: List<Triple<UserModel, Status, Boolean>>) : ChatSettingsResult()
    /**
     * These EIDs become the navigateToAddParticipants one-shot.
     */
    data class ParticipantEidsLoaded(val eids: List<String>) : ChatSettingsResult()
    data class NavigateToUser(val userEid: String) : ChatSettingsResult()
    object BlockNavigateToAnonymizedUser : ChatSettingsResult()
    data class EditModeChanges(val isEditMode: Boolean) : ChatSettingsResult()
}
