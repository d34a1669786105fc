package com.vallelix.usecase

import com.vallelix.module.data.model.domain.MessageModel

/** Something the user may compose in a container: a message of a type, or a private message to the container's user. */
sealed class ComposeOption {
    data class ComposeMessage(val type: MessageModel.Type) : ComposeOption()
    /**
     * An object because the container fixes the recipient, so it carries no data.
     */
    object ComposePrivateMessage : ComposeOption()
}
