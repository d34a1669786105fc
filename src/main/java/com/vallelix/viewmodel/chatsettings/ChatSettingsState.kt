package com.vallelix.viewmodel.chatsettings

import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/**
 * A group chat's settings: its title, avatar and participants (the active user first). The
 * one-shot fields ask the screen to show an error or open a screen.
 */
data class ChatSettingsState(
    val title: String,
    val avatar: String?,
    val participantsCount: Int,
    val participants: List<UserUiModel>,
    val hasMoreParticipants: Boolean,
    val isLoading: Boolean,
    val isInEditMode: Boolean,
    val error: OneShot<Throwable>,
    val navigateToUser: OneShot<String>,
    val blockNavigateToAnonymizedUser: OneShot<Unit>,
    val navigateToAddParticipants: OneShot<List<String>>
)
