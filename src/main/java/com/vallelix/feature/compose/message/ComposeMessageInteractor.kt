/*
 * Turns the compose screen's stream of ComposeAction into ComposeResult values for
 * ComposeMessageViewModel's reducer, one action at a time on the io scheduler. Init must come
 * first: it sets messageType, which sending a new message reads, and the recipient, which
 * SetRecipient may later replace. The interactor also keeps the chosen link preview, the removed
 * previews and the uploaded attachments, and writes attachment ids and an edited message's loaded
 * body to ComposeRepository. Load, search, send and upload failures come back as results
 * (SendFailed, UploadFailed, an empty preview or no suggestions) instead of ending the stream.
 */
package com.vallelix.feature.compose.message

import android.content.ContentResolver
import android.net.Uri
import com.vallelix.api.webservice.FileService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.api.response.ApiObjectResponse
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.ui.models.UserUiModel
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.LoadDefaultRecipientUseCase
import com.vallelix.usecase.LoadMetaUrlUseCase
import com.vallelix.usecase.UpdateComposeMessageBodyUseCase
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Requests posted by ComposeMessageViewModel; process maps each one to the results it emits.
 */
sealed class ComposeAction {
    /**
     * isEditing picks the path in init: load the saved message from the server, or start from
     * recipientEid and the optional text.
     */
    data class Init(
        val networkEid: String, val messageEid: String, val messageType: MessageModel.Type, val recipientEid: String,
        val text: CharSequence?, val isEditing: Boolean, val isRecipientUpdateAllowed: Boolean
    ) : ComposeAction()
    data class SetRecipient(val eid: String, val type: RecipientModel.Type, val name: String?) : ComposeAction()
    data class BodyChanged(val messageEid: String, val text: CharSequence) : ComposeAction()
    data class LoadEmbed(val url: String?) : ComposeAction()
    data class RemoveEmbed(val embed: EmbedUrlModel) : ComposeAction()
    /**
     * start and end are passed through unchanged into UserSuggestions.
     */
    data class FindUsers(val networkEid: String, val query: String, val start: Int, val end: Int) : ComposeAction()
    object ClearSuggestions : ComposeAction()
    data class Send(val networkEid: String, val messageEid: String, val text: String, val isEditing: Boolean) : ComposeAction()
    data class Discard(val messageEid: String) : ComposeAction()
    data class Upload(val networkEid: String, val messageEid: String, val uri: Uri, val type: String?) : ComposeAction()
    data class DeleteAttachment(val messageEid: String, val attachment: ComposeAttachmentUiModel) : ComposeAction()
}

/**
 * Values folded into ComposeState by ComposeMessageViewModel.stateReducer; several actions emit
 * more than one in a row.
 */
sealed class ComposeResult {
    data class TextLoaded(val text: CharSequence) : ComposeResult()
    data class RecipientSet(val recipient: RecipientUiModel) : ComposeResult()
    data class BodyChanged(val text: CharSequence) : ComposeResult()
    object EmbedLoading : ComposeResult()
    data class EmbedLoaded(val embed: EmbedUrlModel?) : ComposeResult()
    data class Suggestions(val suggestions: UserSuggestions?) : ComposeResult()
    object Sending : ComposeResult()
    object Sent : ComposeResult()
    data class SendFailed(val error: Throwable) : ComposeResult()
    data class Attachments(val attachments: List<ComposeAttachmentUiModel>) : ComposeResult()
    data class UploadFailed(val error: Throwable) : ComposeResult()
}

/**
 * The work of the compose screen: the recipient's name, the text of an edited message, link
 * previews, mention suggestions from the network's users, uploads, and sending.
 */
class ComposeMessageInteractor(
    private val messageService: MessageService,
    private val vallelixService: VallelixService,
    private val fileService: FileService,
    private val dbHandler: IDBHandler,
    private val contentResolver: ContentResolver,
    private val composeRepository: ComposeRepository,
    private val updateComposeMessageBodyUseCase: UpdateComposeMessageBodyUseCase,
    private val loadMetaUrlUseCase: LoadMetaUrlUseCase,
    private val iconStringProvider: IconStringProvider,
    private val ioScheduler: Scheduler,
    private val loadDefaultRecipientUseCase: LoadDefaultRecipientUseCase
) : Interactor<ComposeAction, ComposeResult> {

    /**
     * Set only by Init; sending a new message before Init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageType: MessageModel.Type
    /**
     * Recipient of a new message; set by Init, recipientSet and SetRecipient, and null before any
     * of them.
     */
    private var recipientEid: String? = null
    /**
     * The url last asked for by LoadEmbed; a repeat of it emits nothing, so typing that keeps the
     * same link does not reload the preview.
     */
    private var embedUrl: String? = null
    /**
     * Urls whose preview was removed; never cleared here, so the same link is not previewed again
     * while this interactor lives.
     */
    private val removedEmbeds = mutableSetOf<String>()
    /**
     * Finished uploads only; a pending upload is shown through results but never stored here, so
     * send sends only uploaded ids.
     */
    private var attachments = listOf<ComposeAttachmentUiModel>()

    /**
     * concatMap subscribes to an action's results only after the previous action's observable
     * completes, so a slow search, send or upload holds back the actions after it; subscribeOn
     * moves each onto ioScheduler, where the blocking calls in recipientSet and upload run.
     */
    override fun actionProcessor() = ObservableTransformer<ComposeAction, ComposeResult> { actions ->
        // One action at a time in order, except that a search or upload runs while more typing comes in.
        actions.concatMap { action -> process(action).subscribeOn(ioScheduler) }
    }

    private fun process(action: ComposeAction): Observable<ComposeResult> = when (action) {
        is ComposeAction.Init -> init(action)
        is ComposeAction.SetRecipient -> {
            // The type in the action plays no part: a recipient picked here always gets the users
            // glyph.
            recipientEid = action.eid
            Observable.just(ComposeResult.RecipientSet(RecipientUiModel(action.eid, action.name, iconText = iconStringProvider.users)))
        }
        is ComposeAction.BodyChanged -> updateComposeMessageBodyUseCase.execute(action.messageEid, action.text)
            .andThen(Observable.just<ComposeResult>(ComposeResult.BodyChanged(action.text)))
        is ComposeAction.LoadEmbed -> loadEmbed(action.url)
        is ComposeAction.RemoveEmbed -> {
            // A preview with no url is not remembered, so only previews with a url stay blocked.
            action.embed.url?.let { removedEmbeds += it }
            // Cleared so the next LoadEmbed is compared afresh; the removed url itself stays
            // blocked by removedEmbeds.
            embedUrl = null
            Observable.just(ComposeResult.EmbedLoaded(null))
        }
        is ComposeAction.FindUsers -> vallelixService.getUsers(action.networkEid, action.query, SUGGESTIONS, 0)
            .map<ComposeResult> { page ->
                val users = page.embedded?.users.orEmpty().map { UserUiModel(it.eid, it.fullName.orEmpty(), it.avatarThumbnailUrl) }
                // Users without a name get an empty string; a failed search becomes
                // Suggestions(null), which hides the list just as ClearSuggestions does.
                ComposeResult.Suggestions(UserSuggestions(action.start, action.end, users))
            }
            .onErrorReturn { ComposeResult.Suggestions(null) }
            .toObservable()
        is ComposeAction.ClearSuggestions -> Observable.just(ComposeResult.Suggestions(null))
        is ComposeAction.Send -> send(action)
        is ComposeAction.Discard -> {
            // Emits nothing, so the state on screen is left as it is.
            composeRepository.discard(action.messageEid)
            Observable.empty()
        }
        is ComposeAction.Upload -> upload(action)
        is ComposeAction.DeleteAttachment -> {
            // Every entry with the attachment's eid is dropped, from the field and the draft's
            // file list alike.
            setAttachments(action.messageEid, attachments.filter { it.eid != action.attachment.eid })
            // Reads the field after setAttachments, so it carries the shortened list.
            Observable.just(ComposeResult.Attachments(attachments))
        }
    }

    /**
     * Editing loads the message with its recipient and attachments embedded and emits TextLoaded,
     * Attachments and, when the server gives a recipient, RecipientSet in that order; a failed
     * load comes back as SendFailed. Otherwise the recipient's name is loaded after a TextLoaded
     * for any given text.
     */
    private fun init(action: ComposeAction.Init): Observable<ComposeResult> {
        // Stored first, on both paths, so a later Send can build a new message.
        messageType = action.messageType
        if (action.isEditing) {
            return messageService.getMessage(action.networkEid, action.messageEid, mapOf("embed" to "recipient,attachments"))
                .flatMapObservable { message ->
                    composeRepository.updateBody(action.messageEid, message.message.orEmpty(), emptyList())
                    // Loaded attachments are finished uploads, so canDelete defaults to true; the
                    // file type's name is lowercased to match the "image" and "video" checks in
                    // ComposeState.
                    val files = message.embedded?.attachments.orEmpty().map {
                        ComposeAttachmentUiModel(it.eid, it.file?.type?.name?.lowercase(), it.file?.fileUrl.orEmpty(), false)
                    }
                    setAttachments(action.messageEid, files)
                    // The full name wins over the plain name; only the avatar thumbnail is set, no
                    // icon glyph.
                    val recipient = message.embedded?.recipient?.let { RecipientUiModel(it.eid, it.fullName ?: it.name, it.avatarThumbnailUrl) }
                    Observable.fromIterable(listOfNotNull(ComposeResult.TextLoaded(message.message.orEmpty()),
                        ComposeResult.Attachments(files), recipient?.let { ComposeResult.RecipientSet(it) }))
                }
                .onErrorReturn { ComposeResult.SendFailed(it) }
        }
        // Kept even when the default recipient below replaces it, so recipientEid is set before
        // the lookup ends.
        recipientEid = action.recipientEid
        // A new message that got no recipient (the screen then gives the network) starts with the default one, if any.
        val recipient = if (action.recipientEid == action.networkEid && action.isRecipientUpdateAllowed) {
            // Only the group of the returned pair is used; with no default group the network stays
            // the recipient.
            loadDefaultRecipientUseCase.execute(action.networkEid, action.messageType).map { (group, _) -> group?.eid ?: action.networkEid }
        } else {
            Single.just(action.recipientEid)
        }
        // startWithIterable puts the given text ahead of the recipient, so the editor fills before
        // the name lookup ends; a null text adds nothing.
        return recipient.flatMap { eid -> recipientSet(action.networkEid, eid) }
            .toObservable()
            .startWithIterable(listOfNotNull(action.text?.let { ComposeResult.TextLoaded(it) }))
    }

    /**
     * Stores eid as the recipient, then finds its name: the network's from the local database, a
     * group's by a blocking call that runs on the io scheduler set in actionProcessor. A missing
     * name becomes an empty string and a failed lookup a null name, so a RecipientSet is emitted
     * either way.
     */
    private fun recipientSet(networkEid: String, eid: String): Single<ComposeResult> {
        recipientEid = eid
        val name = Single.fromCallable {
            if (eid == networkEid) dbHandler.getNetwork(networkEid)?.name.orEmpty()
            else vallelixService.getGroup(networkEid, eid).execute().body()?.name.orEmpty()
        }
        // The network gets the network glyph, any group the users glyph.
        val icon = if (eid == networkEid) iconStringProvider.network else iconStringProvider.users
        return name.map<ComposeResult> { ComposeResult.RecipientSet(RecipientUiModel(eid, it, iconText = icon)) }
            .onErrorReturn { ComposeResult.RecipientSet(RecipientUiModel(eid, null, iconText = icon)) }
    }

    /**
     * Example: typing the link a.com loads its preview, with EmbedLoading first; each further
     * keystroke sends a.com again and emits nothing; deleting the link sends null and clears the
     * preview once.
     */
    private fun loadEmbed(url: String?): Observable<ComposeResult> {
        if (url == embedUrl || url in removedEmbeds) return Observable.empty()
        embedUrl = url
        // embedUrl is null now, so further null requests emit nothing until a link appears.
        if (url == null) return Observable.just(ComposeResult.EmbedLoaded(null))
        // A failed metadata load clears the preview rather than reporting an error.
        return loadMetaUrlUseCase.execute(url)
            .map<ComposeResult> { ComposeResult.EmbedLoaded(it) }
            .onErrorReturn { ComposeResult.EmbedLoaded(null) }
            .toObservable()
            .startWithItem(ComposeResult.EmbedLoading)
    }

    /**
     * Edits send the text and attachment ids; a new message also carries its type, recipientEid
     * and the mentions stored in the draft, each as a user eid with its lowercased type name. The
     * draft is discarded only after the server accepts the request, and results run Sending, then
     * Sent or SendFailed.
     */
    private fun send(action: ComposeAction.Send): Observable<ComposeResult> {
        val files = attachments.map { MessageAttachmentRequest(it.eid) }
        val request = if (action.isEditing) {
            messageService.updateMessage(action.networkEid, action.messageEid, EditedMessageRequest(action.text, attachments = files))
        } else {
            messageService.createMessage(
                action.networkEid,
                NewMessageRequest(messageType.type, action.text, recipient = recipientEid, attachments = files,
                    mentionedUsers = composeRepository.getDraft(action.messageEid).mentions.map { ApiObjectResponse(it.userEid, it.type.name.lowercase()) })
            ).ignoreElement()
        }
        return request.doOnComplete { composeRepository.discard(action.messageEid) }
            .andThen(Observable.just<ComposeResult>(ComposeResult.Sent))
            .onErrorReturn { ComposeResult.SendFailed(it) }
            .startWithItem(ComposeResult.Sending)
    }

    /**
     * Emits the list with a pending entry first, keyed "upload_" plus the uri; only after the
     * upload succeeds is the entry, now keyed by the server's eid, stored in attachments and the
     * draft. On failure the field is unchanged and UploadFailed is emitted.
     */
    private fun upload(action: ComposeAction.Upload): Observable<ComposeResult> {
        val pending = ComposeAttachmentUiModel("upload_${action.uri}", action.type, action.uri.toString(), true)
        // Falls back to "file" when the uri has no last path segment.
        val name = action.uri.lastPathSegment ?: "file"
        val file = Single.fromCallable {
            // Reads the whole file into memory; a null stream from the resolver throws here and
            // ends as UploadFailed.
            val bytes = contentResolver.openInputStream(action.uri)!!.use { it.readBytes() }
            MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(contentResolver.getType(action.uri)?.toMediaTypeOrNull()))
        }
        return file.flatMap { fileService.uploadFile(action.networkEid, name, it, mutableMapOf()) }
            .map<ComposeResult> { uploaded ->
                setAttachments(action.messageEid, attachments + pending.copy(eid = uploaded.eid, isUploadInProgress = false, canDelete = true))
                ComposeResult.Attachments(attachments)
            }
            .onErrorReturn { ComposeResult.UploadFailed(it) }
            .toObservable()
            .startWithItem(ComposeResult.Attachments(attachments + pending))
    }

    /**
     * The only writer of attachments; the draft stores just the eids.
     */
    private fun setAttachments(messageEid: String, files: List<ComposeAttachmentUiModel>) {
        attachments = files
        composeRepository.setFiles(messageEid, files.map { it.eid })
    }

    private companion object {
        /**
         * Passed to getUsers with each mention search.
         */
        const val SUGGESTIONS = 5
    }
}
