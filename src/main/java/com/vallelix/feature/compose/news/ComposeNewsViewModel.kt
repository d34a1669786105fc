/*
 * Holds a news item being written and drives its screen through two LiveData streams: uiState for
 * the parts that stay shown, events for one-off commands wrapped in Event. initialize must run
 * first, since networkEid is set there and read by uploads and sending. Cover and attachment
 * uploads start as soon as a file is picked, with a pending entry shown until the server's eid
 * replaces it; onSendClicked sends only when title, body and recipient are present and no upload
 * is pending. Every Rx subscription goes into disposables, which onCleared clears.
 */
package com.vallelix.feature.compose.news

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.FileService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.options.AttachmentOption
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.ui.event.Event
import com.vallelix.ui.event.EventObserver
import com.vallelix.ui.state.composenews.ComposeNewsUiEvent
import com.vallelix.ui.state.composenews.ComposeNewsUiState
import com.vallelix.usecase.LoadDefaultRecipientUseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Writing a news item: title, body, recipient, a cropped cover (uploaded, sent as the first image
 * attachment, which the news item shows as its header), attachments, and the comments and
 * acknowledge switches. Parts of the screen arrive as [ComposeNewsUiState], one-off actions as
 * [ComposeNewsUiEvent].
 */
class ComposeNewsViewModel(
    private val messageService: MessageService,
    private val vallelixService: VallelixService,
    private val fileService: FileService,
    private val dbHandler: IDBHandler,
    private val contentResolver: ContentResolver,
    private val featureToggleRepository: FeatureToggleRepository,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val loadDefaultRecipientUseCase: LoadDefaultRecipientUseCase
) : ViewModel() {

    /**
     * Holds only the last value, so each show replaces the previous state of whatever kind, and an
     * observer that subscribes later sees just that last one.
     */
    private val uiState = MutableLiveData<ComposeNewsUiState>()
    /**
     * Posted with setValue, which must run on the main thread; the Rx callbacks below reach show
     * and send through uiScheduler.
     */
    private val events = MutableLiveData<Event<ComposeNewsUiEvent>>()
    private val disposables = CompositeDisposable()

    /**
     * Set by initialize; read by recipient loads, uploads and sending.
     */
    private lateinit var networkEid: String
    private var recipientEid: String? = null
    /**
     * Passed into every recipient state; a default recipient may change it.
     */
    private var isSingleRecipient = false
    private var title = ""
    private var body = ""
    private var isCommentable = true
    /**
     * True when the acknowledgeable news toggle is on; the request asks for acknowledgement only
     * when this and isAcknowledgeable are both true.
     */
    private var isAcknowledgeableOffered = false
    private var isAcknowledgeable = false
    /**
     * Set when the camera is opened for a cover and read back once the capture ends.
     */
    private var coverCaptureFile: File? = null
    /**
     * A pending entry until its upload ends, then the uploaded one; compared by equality, so a
     * late upload result is dropped once the cover was changed or deleted.
     */
    private var cover: ComposeAttachmentUiModel? = null
    private var attachments = listOf<ComposeAttachmentUiModel>()
    /**
     * True from a send until it fails, which keeps canSend false; it is not reset on success.
     */
    private var isSending = false

    fun observeUiState(owner: LifecycleOwner, observer: Observer<ComposeNewsUiState>) = uiState.observe(owner, observer)

    fun observeEvents(owner: LifecycleOwner, observer: EventObserver<ComposeNewsUiEvent>) = events.observe(owner, observer)

    private fun show(state: ComposeNewsUiState) = uiState.setValue(state)

    private fun send(event: ComposeNewsUiEvent) = events.setValue(Event(event))

    fun initialize(networkEid: String?, recipientEid: String?, isSingleRecipient: Boolean) {
        // A null networkEid throws here.
        this.networkEid = networkEid!!
        this.isSingleRecipient = isSingleRecipient
        // The screen starts with no cover.
        show(ComposeNewsUiState.ShowCoverImage(null))
        // Only the first combined toggle value is read; a failure hides the acknowledge switch.
        disposables += featureToggleRepository.observeCombinedToggles().firstOrError()
            .observeOn(uiScheduler)
            .subscribe({ toggles ->
                isAcknowledgeableOffered = toggles.acknowledgeableNews
                show(ComposeNewsUiState.Acknowledgeable(isAcknowledgeableOffered))
            }, { show(ComposeNewsUiState.Acknowledgeable(false)) })
        // With no recipient the screen first shows none, then the default one if the use case
        // finds it.
        if (recipientEid == null) {
            show(ComposeNewsUiState.RecipientRemoved)
            loadDefaultRecipient()
        } else {
            loadRecipient(recipientEid)
        }
    }

    /** A news item opened without a recipient starts with the default one, if there is one. */
    private fun loadDefaultRecipient() {
        // The default is applied only if recipientEid is still null when it arrives, so a
        // recipient picked in the meantime is kept.
        disposables += loadDefaultRecipientUseCase.execute(networkEid, MessageModel.Type.NEWS)
            .observeOn(uiScheduler)
            .subscribe({ (group, isSingle) ->
                if (group != null && recipientEid == null) {
                    recipientEid = group.eid
                    isSingleRecipient = isSingle
                    show(ComposeNewsUiState.Recipient(group.name, isSingle))
                    updateSendButton()
                }
            }, ::onRecipientError)
    }

    /**
     * Shows an empty recipient at once, then its name: the network's from the local database, a
     * group's through a blocking call on ioScheduler. A missing name shows as an empty string.
     */
    private fun loadRecipient(eid: String) {
        recipientEid = eid
        show(ComposeNewsUiState.RecipientEmpty(isSingleRecipient))
        disposables += Single.fromCallable {
            if (eid == networkEid) dbHandler.getNetwork(networkEid)?.name.orEmpty()
            else vallelixService.getGroup(networkEid, eid).execute().body()?.name.orEmpty()
        }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ show(ComposeNewsUiState.Recipient(it, isSingleRecipient)) }, ::onRecipientError)
    }

    /**
     * IOException means no connection; any other error gets the generic recipient error.
     */
    private fun onRecipientError(error: Throwable) =
        send(if (error is IOException) ComposeNewsUiEvent.NoConnectionErrorForRecipients else ComposeNewsUiEvent.RecipientError)

    /**
     * Loads the current recipient again; does nothing when there is none.
     */
    fun onRetryRecipientsClicked() = recipientEid?.let(::loadRecipient) ?: Unit

    fun onTitleTextChanged(text: String) {
        title = text
        updateSendButton()
    }

    fun onBodyTextChanged(text: String) {
        body = text
        updateSendButton()
    }

    fun onIsCommentableChanged(isChecked: Boolean) {
        isCommentable = isChecked
    }

    fun onIsAcknowledgeableChanged(isChecked: Boolean) {
        isAcknowledgeable = isChecked
    }

    fun onOptionsMenuCreated() = updateSendButton()

    /**
     * Example: title "Hi", body "x" and a recipient give true; a blank title or a send in flight
     * gives false.
     */
    private fun canSend() = !isSending && title.isNotBlank() && body.isNotBlank() && recipientEid != null

    /**
     * Sent as an event, so each change reaches the screen once.
     */
    private fun updateSendButton() = send(ComposeNewsUiEvent.SendButtonEnabled(canSend()))

    fun onSelectRecipientClicked() = send(ComposeNewsUiEvent.OpenRecipientsList)

    /**
     * The send button stays disabled until another recipient is chosen.
     */
    fun onRemoveRecipientClicked() {
        recipientEid = null
        show(ComposeNewsUiState.RecipientRemoved)
        updateSendButton()
    }

    /**
     * A recipient with a parent is shown with the parent's name.
     */
    fun onRecipientSelected(recipient: RecipientModel) {
        recipientEid = recipient.eid
        val parentName = recipient.parentName
        show(
            if (parentName == null) ComposeNewsUiState.Recipient(recipient.name, isSingleRecipient)
            else ComposeNewsUiState.RecipientWithParent(recipient.name, parentName, isSingleRecipient)
        )
        updateSendButton()
    }

    /**
     * The error comes as a Serializable; anything that is not a Throwable is ignored.
     */
    fun onRecipientSelectedWithException(error: java.io.Serializable?) {
        if (error is Throwable) onRecipientError(error)
    }

    /**
     * Video is offered only while no attachment, pending or uploaded, is a video; the other
     * options are always enabled.
     */
    fun onAttachmentsButtonClicked() = send(
        ComposeNewsUiEvent.ShowAttachmentsMenu(
            listOf(
                AttachmentOption.ImageCamera,
                AttachmentOption.ImageGallery,
                AttachmentOption.VideoGallery(isEnabled = attachments.none { it.type == VIDEO }),
                AttachmentOption.Attachment
            )
        )
    )

    fun onCaptureImageAttachmentClicked() = send(ComposeNewsUiEvent.OpenCaptureImageAttachmentScreen)
    fun onSelectImageAttachmentClicked() = send(ComposeNewsUiEvent.OpenSelectImageAttachmentScreen)
    fun onSelectVideoAttachmentClicked() = send(ComposeNewsUiEvent.OpenSelectVideoAttachmentScreen)
    fun onAddAttachmentClicked() = send(ComposeNewsUiEvent.OpenAddAttachmentScreen)

    fun onCoverImageButtonClicked() = send(ComposeNewsUiEvent.ShowCoverImageMenu(isDeleteEnabled = cover != null))
    fun onCaptureCoverImageClicked() = send(ComposeNewsUiEvent.OpenCaptureCoverImageScreen)
    fun onSelectCoverImageClicked() = send(ComposeNewsUiEvent.OpenSelectCoverImageScreen)
    fun onDeleteCoverImageClicked() = send(ComposeNewsUiEvent.ShowDeleteCoverImageDialog)

    /**
     * Also used when the cover upload fails; an upload still running for the removed cover no
     * longer matches cover, so its result is dropped.
     */
    fun onDeleteCoverImageConfirmed() {
        cover = null
        show(ComposeNewsUiState.ShowCoverImage(null))
    }

    fun onCoverImageCaptureStarted(file: File?) {
        coverCaptureFile = file
    }

    /**
     * Without a file from onCoverImageCaptureStarted the capture cannot be read, so an error event
     * goes out instead of the cropper.
     */
    fun onCoverImageCaptured() {
        val file = coverCaptureFile ?: return send(ComposeNewsUiEvent.ReadingImageFileError)
        send(ComposeNewsUiEvent.OpenImageCropper(Uri.fromFile(file).toString()))
    }

    fun onCoverImageSelected(uri: String) = send(ComposeNewsUiEvent.OpenImageCropper(uri))

    /** The cropped cover is shown at once and uploaded; a failed upload takes it off again. */
    fun onCoverImageCropped(uri: String) {
        // Keyed "upload_" plus the uri and marked in progress, which blocks sending until the
        // upload ends.
        val pending = ComposeAttachmentUiModel("upload_$uri", IMAGE, uri, true)
        cover = pending
        show(ComposeNewsUiState.ShowCoverImage(uri))
        // Success stores the server's eid only if this pending entry is still the cover; failure
        // removes it only then, but the error event is sent either way.
        disposables += upload(Uri.parse(uri)).subscribe({ eid ->
            if (cover == pending) cover = pending.copy(eid = eid, isUploadInProgress = false, canDelete = true)
        }, {
            if (cover == pending) onDeleteCoverImageConfirmed()
            send(ComposeNewsUiEvent.UploadCoverImageError)
        })
    }

    fun uploadFile(uri: String, networkEid: String?, type: String?) {
        // A missing type is stored as "file", which UploadsUpdated puts under files.
        val pending = ComposeAttachmentUiModel("upload_$uri", type ?: FILE, uri, true)
        setAttachments(attachments + pending)
        disposables += upload(Uri.parse(uri)).subscribe({ eid ->
            setAttachments(attachments.map { if (it == pending) pending.copy(eid = eid, isUploadInProgress = false, canDelete = true) else it })
        }, {
            // Removes the pending entry if it is still there.
            setAttachments(attachments - pending)
            send(ComposeNewsUiEvent.UploadError)
        })
    }

    /** Uploads the file at [uri] to the network; gives the uploaded file's EID on the UI scheduler. */
    private fun upload(uri: Uri): Single<String> {
        // Falls back to "file" when the uri has no last path segment.
        val name = uri.lastPathSegment ?: "file"
        return Single.fromCallable {
            // Reads the whole file into memory; a null stream throws here and reaches the error
            // callback.
            val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(contentResolver.getType(uri)?.toMediaTypeOrNull()))
        }
            .flatMap { fileService.uploadFile(networkEid, name, it, mutableMapOf()) }
            .map { it.eid }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
    }

    /**
     * Removes by equality; deleting a pending entry drops its later upload result.
     */
    fun deleteAttachment(attachment: ComposeAttachmentUiModel) = setAttachments(attachments - attachment)

    /**
     * Each change is sent split three ways: only the first video, all images, and everything else
     * as files.
     */
    private fun setAttachments(files: List<ComposeAttachmentUiModel>) {
        attachments = files
        send(
            ComposeNewsUiEvent.UploadsUpdated(
                video = files.firstOrNull { it.type == VIDEO },
                images = files.filter { it.type == IMAGE },
                files = files.filter { it.type != IMAGE && it.type != VIDEO }
            )
        )
    }

    /**
     * Checks run in order: nothing happens when canSend is false, and a pending cover or
     * attachment upload shows a notice instead of sending.
     */
    fun onSendClicked() {
        if (!canSend()) return
        if (attachments.any { it.isUploadInProgress } || cover?.isUploadInProgress == true) {
            return send(ComposeNewsUiEvent.ShowUploadInProgress)
        }
        send(ComposeNewsUiEvent.HideKeyboard)
        // Set before the request, so canSend is false and a second tap cannot send again.
        isSending = true
        updateSendButton()
        // The cover goes ahead of the attachments, so it is the first image sent.
        val files = listOfNotNull(cover) + attachments
        // Example: with the toggle off but the switch on, acknowledgeable is false.
        val request = NewMessageRequest(
            MessageModel.Type.NEWS.type, body, title, recipientEid,
            attachments = files.map { MessageAttachmentRequest(it.eid) },
            commentable = isCommentable,
            acknowledgeable = isAcknowledgeableOffered && isAcknowledgeable
        )
        disposables += messageService.createMessage(networkEid, request)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({
                // The item is published at once; a video is processed before readers can play it.
                send(ComposeNewsUiEvent.CloseScreenOnSuccess(timeUntilAvailable = 0L, hasVideo = files.any { it.type == VIDEO }))
            }, { error ->
                isSending = false
                // A failure enables sending again; IOException gives the no-connection event,
                // anything else the generic one.
                updateSendButton()
                send(if (error is IOException) ComposeNewsUiEvent.NoConnectionErrorForSendingMessage else ComposeNewsUiEvent.ErrorCreatingNewsItem)
            })
    }

    /**
     * Runs the same checks as a first send.
     */
    fun onRetrySendingMessageClicked() = onSendClicked()

    /** Asks before dropping what was written; true when back is handled here. */
    fun onBackPressed(): Boolean {
        // A cover or attachment counts even while its upload runs; with nothing written, back is
        // left to the caller.
        val hasContent = title.isNotBlank() || body.isNotBlank() || cover != null || attachments.isNotEmpty()
        if (hasContent) send(ComposeNewsUiEvent.ShowDiscardMessageDialog)
        return hasContent
    }

    /**
     * Disposes running uploads, recipient loads and sends, so their callbacks no longer reach this
     * view model.
     */
    override fun onCleared() = disposables.clear()

    /**
     * Lets subscriptions be added with +=.
     */
    private operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
        add(disposable)
    }

    private companion object {
        /**
         * Compared with attachment type strings; any other type is put under files.
         */
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val FILE = "file"
    }
}
