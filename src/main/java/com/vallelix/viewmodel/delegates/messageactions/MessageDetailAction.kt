package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Action
import org.threeten.bp.LocalDateTime

/** What a message's detail screen (or its options sheet) asks to do with the message. */
sealed class MessageDetailAction : Action {
    data class ChangeLike(val networkEid: String, val messageEid: String, val isLiked: Boolean) : MessageDetailAction()
    data class Delete(val networkEid: String, val messageEid: String, val messageType: MessageModel.Type) : MessageDetailAction()
    data class ChangeSubscribed(val networkEid: String, val messageEid: String, val isSubscribed: Boolean) : MessageDetailAction()
    data class ChangeCommentable(val networkEid: String, val messageEid: String, val isCommentable: Boolean) : MessageDetailAction()
    data class ChangeLocked(
        val networkEid: String, val messageEid: String, val messageType: MessageModel.Type, val isLocked: Boolean
    ) : MessageDetailAction()
    data class Translate(val networkEid: String, val messageEid: String) : MessageDetailAction()
    /**
     * No network id: only the stored translation is removed.
     */
    data class RemoveTranslation(val messageEid: String) : MessageDetailAction()
    /** Pins until [chosenDate] (the device's time zone), or until unpinned when null. */
    data class Pin(
        val networkEid: String, val messageEid: String, val chosenDate: LocalDateTime?, val messageType: MessageModel.Type
    ) : MessageDetailAction()
    /**
     * Answered at once with UnpinOptimisticSuccess, then with UnpinFail if the call fails.
     */
    data class Unpin(val networkEid: String, val messageEid: String) : MessageDetailAction()
    data class ReportMessage(val networkEid: String, val messageEid: String) : MessageDetailAction()
    /**
     * Reports the user by userEid, not a message.
     */
    data class ReportUser(val networkEid: String, val userEid: String) : MessageDetailAction()
    /**
     * fileName may be null. It is handed to the download use case as it is.
     */
    data class DownloadFile(val url: String, val fileName: String?) : MessageDetailAction()
    data class LinkClicked(val networkEid: String, val url: String) : MessageDetailAction()
    /** An image in the message's body: the message's images open full screen at this one. */
    data class ImageClicked(val messageEid: String, val srcUrl: String?) : MessageDetailAction()
    /**
     * Answered at once with a navigation, with no call made.
     */
    data class OpenRecipients(val messageEid: String) : MessageDetailAction()
    /** A screen to open as it is, such as the edit screen of the message. */
    data class Navigate(val navigateTo: NavigateTo) : MessageDetailAction()
}
