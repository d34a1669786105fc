package com.vallelix.ui.state.composenews

/** A part of the compose news screen that changed; each one is drawn on its own. */
sealed class ComposeNewsUiState {
    /**
     * name may be null even when a recipient is set.
     */
    data class Recipient(val name: String?, val isSingleRecipient: Boolean) : ComposeNewsUiState()
    /**
     * A recipient shown together with its parent's name, such as a group within its parent.
     */
    data class RecipientWithParent(val name: String?, val parentName: String, val isSingleRecipient: Boolean) : ComposeNewsUiState()
    /**
     * No recipient chosen yet.
     */
    data class RecipientEmpty(val isSingleRecipient: Boolean) : ComposeNewsUiState()
    object RecipientRemoved : ComposeNewsUiState()
    object RecipientNotAvailable : ComposeNewsUiState()
    /** [coverImageUrl] null shows the placeholder. */
    data class ShowCoverImage(val coverImageUrl: String?) : ComposeNewsUiState()
    /** Whether the network offers acknowledgeable news, so the switch is shown. */
    data class Acknowledgeable(val isAcknowledgeable: Boolean) : ComposeNewsUiState()
}
