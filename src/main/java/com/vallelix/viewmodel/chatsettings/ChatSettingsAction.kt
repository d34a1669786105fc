/*
 * The requests the chat settings view model posts for its interactor. Each data action carries the
 * network EID plus the chat or user it concerns. StartEditMode and FinishEditMode carry no data.
 */
package com.vallelix.viewmodel.chatsettings

sealed class ChatSettingsAction {
    data class LoadHeader(val networkEid: String, val chatEid: String) : ChatSettingsAction()
    /**
     * The first page is asked for with offset 0, as ChatSettingsViewModel.loadData does.
     */
    data class LoadParticipants(val networkEid: String, val chatEid: String, val offset: Int) : ChatSettingsAction()
    data class NavigateToUser(val networkEid: String, val userEid: String) : ChatSettingsAction()
    data class LoadAllParticipantsEids(val networkEid: String, val chatEid: String) : ChatSettingsAction()
    /**
     * usersToAdd holds the EIDs of the users to add.
     */
    data class AddParticipants(val networkEid: String, val chatEid: String, val usersToAdd: List<String>) : ChatSettingsAction()
    data class UpdateTitle(val networkEid: String, val chatEid: String, val title: String) : ChatSettingsAction()
    data class UploadAvatar(val networkEid: String, val chatEid: String, val uri: String) : ChatSettingsAction()
    object StartEditMode : ChatSettingsAction()
    object FinishEditMode : ChatSettingsAction()
}
