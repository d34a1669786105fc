/*
 * Wraps ComposeMessageInteractor in an RxViewModel: public methods post ComposeAction values, and
 * stateReducer folds each ComposeResult into ComposeState. The send status is recomputed whenever
 * the text or attachments change, while Sending and Sent set it outright.
 */
package com.vallelix.feature.compose.message

import android.net.Uri
import android.util.Patterns
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

/** Writing a new update or editing an update or comment; see [ComposeMessageInteractor] for what each action does. */
class ComposeMessageViewModel(
    interactor: ComposeMessageInteractor,
    uiScheduler: Scheduler,
    reduceScheduler: Scheduler
) : RxViewModel<ComposeAction, ComposeResult, ComposeState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * Starts with empty text and CANNOT_SEND.
     */
    override fun getDefaultState() = ComposeState()

    /**
     * TextLoaded hands the text to the editor once through the OneShot and leaves text alone; text
     * follows only BodyChanged. SendFailed restores CAN_SEND or CANNOT_SEND from the current text
     * and attachments.
     */
    override fun stateReducer(): (ComposeState, ComposeResult) -> ComposeState = { state, result ->
        when (result) {
            is ComposeResult.TextLoaded -> state.copy(message = OneShot(result.text), status = canSend(result.text, state.attachments))
            is ComposeResult.RecipientSet -> state.copy(recipient = result.recipient)
            is ComposeResult.BodyChanged -> state.copy(status = canSend(result.text, state.attachments), text = result.text)
            is ComposeResult.EmbedLoading -> state.copy(showEmbedPlaceholder = true)
            is ComposeResult.EmbedLoaded -> state.copy(showEmbedPlaceholder = false, embedUrl = result.embed)
            is ComposeResult.Suggestions -> state.copy(userSuggestions = result.suggestions)
            is ComposeResult.Sending -> state.copy(status = ComposeState.Status.SENDING)
            is ComposeResult.Sent -> state.copy(status = ComposeState.Status.SENDING_SUCCEED)
            is ComposeResult.SendFailed -> state.copy(status = canSend(state.text, state.attachments), sendError = OneShot(result.error))
            is ComposeResult.Attachments -> state.copy(attachments = result.attachments, status = canSend(state.text, result.attachments))
            is ComposeResult.UploadFailed -> state.copy(uploadAttachmentFailed = OneShot(result.error))
        }
    }

    /** Something to send: a text, or attachments all uploaded. */
    private fun canSend(text: CharSequence, attachments: List<ComposeAttachmentUiModel>) =
        if ((text.isNotBlank() || attachments.isNotEmpty()) && attachments.none { it.isUploadInProgress }) ComposeState.Status.CAN_SEND
        else ComposeState.Status.CANNOT_SEND

    /**
     * Posts Init; it must come before sendMessage for a new message, whose type it sets.
     */
    fun init(
        networkEid: String,
        messageEid: String,
        messageType: MessageModel.Type,
        recipientEid: String,
        text: CharSequence?,
        isEditing: Boolean,
        isRecipientUpdateAllowed: Boolean
    ) = postAction(ComposeAction.Init(networkEid, messageEid, messageType, recipientEid, text, isEditing, isRecipientUpdateAllowed))

    fun setRecipient(
        networkEid: String,
        messageEid: String,
        messageType: MessageModel.Type,
        recipientEid: String,
        recipientEidType: RecipientModel.Type,
        recipientName: String?,
        isRecipientUpdateAllowed: Boolean
    ) = postAction(ComposeAction.SetRecipient(recipientEid, recipientEidType, recipientName))

    /**
     * Posts the body first, then the preview request; the interactor handles them in that order.
     */
    fun bodyChanged(networkEid: String, messageEid: String, text: CharSequence, messageType: MessageModel.Type) {
        postAction(ComposeAction.BodyChanged(messageEid, text))
        // The first link of the text is previewed; a removed preview stays removed.
        val url = Patterns.WEB_URL.matcher(text).takeIf { it.find() }?.group()
        // Patterns.WEB_URL finds the first link; with none, null is posted, which clears a shown
        // preview.
        postAction(ComposeAction.LoadEmbed(url))
    }

    /** Looks for an "@query" ending at the caret, [start] + [count] after the change. */
    fun checkMentions(networkEid: String, messageEid: String, sequence: CharSequence, start: Int, count: Int) {
        // Example: sequence "hi @an", start 5, count 1 gives end 6; the last @ before it is at 3,
        // so "an" is searched with offsets 3 and 6. "hi @a b" holds a space and clears the list
        // instead.
        val end = start + count
        val at = sequence.subSequence(0, end).lastIndexOf('@')
        // An @ right before the caret gives an empty query, which is searched too.
        val query = if (at < 0) null else sequence.subSequence(at + 1, end).toString()
        if (query == null || query.any { it.isWhitespace() }) postAction(ComposeAction.ClearSuggestions)
        else postAction(ComposeAction.FindUsers(networkEid, query, at, end))
    }

    fun clearUserSuggestions() = postAction(ComposeAction.ClearSuggestions)

    fun deleteUrlMeta(networkEid: String, messageEid: String, embed: EmbedUrlModel) = postAction(ComposeAction.RemoveEmbed(embed))

    fun sendMessage(networkEid: String, messageEid: String, text: CharSequence?, isEditing: Boolean) =
        postAction(ComposeAction.Send(networkEid, messageEid, text?.toString().orEmpty(), isEditing))

    fun discardChanges(messageEid: String) = postAction(ComposeAction.Discard(messageEid))

    /**
     * The uri arrives as a string and is parsed here.
     */
    fun uploadFile(uri: String, networkEid: String, messageEid: String, type: String?) =
        postAction(ComposeAction.Upload(networkEid, messageEid, Uri.parse(uri), type))

    fun deleteAttachment(networkEid: String, messageEid: String, attachment: ComposeAttachmentUiModel) =
        postAction(ComposeAction.DeleteAttachment(messageEid, attachment))
}
