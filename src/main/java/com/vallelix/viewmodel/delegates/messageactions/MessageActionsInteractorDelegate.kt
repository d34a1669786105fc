/*
 * Runs each action's use case on the io scheduler and turns its outcome into results on one RxJava
 * stream. Because every action is flat-mapped into its own inner observable, an error ends only
 * that action's stream; it is then turned into a result, and the shared stream goes on.
 * Completable use cases emit nothing on success, so most changes produce no result at all. Pin and
 * Unpin emit an optimistic result first and handle their own failures. The top-level imagesScreen
 * is also used by the coroutine form in this package.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToImagesScreen
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LockMessageUseCaseRx
import com.vallelix.usecase.PinMessageUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.ReportUserUseCase
import com.vallelix.usecase.SubscribeToMessageUseCaseRx
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.UnpinMessageUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ChangeCommentable
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ChangeLike
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ChangeLocked
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ChangeSubscribed
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.Delete
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.DownloadFile
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ImageClicked
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.LinkClicked
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.OpenRecipients
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.Pin
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.RemoveTranslation
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ReportMessage
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.ReportUser
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.Translate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction.Unpin
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import org.threeten.bp.ZoneId

/**
 * Carries out the actions a message's screens share (like, delete, notifications, comments, lock, translate,
 * pin, report, download, links, images, recipients). Changes of the message reach the screens through the stored
 * message they observe; what is left to tell comes out as [MessageDetailResult]s, failures as
 * [MessageDetailResult.Error].
 */
class MessageActionsInteractorDelegate(
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val messageRepository: MessageRepository,
    private val pinMessageUseCase: PinMessageUseCase,
    private val unpinMessageUseCase: UnpinMessageUseCase,
    private val lockMessageUseCaseRx: LockMessageUseCaseRx,
    private val likeMessageUseCase: LikeMessageUseCaseRx,
    private val allowCommentsForMessageUseCase: AllowCommentsForMessageUseCaseRx,
    private val subscribeToMessageUseCase: SubscribeToMessageUseCaseRx,
    private val deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
    private val translateMessageUseCase: TranslateMessageUseCase,
    private val reportInappropriateContentUseCase: ReportInappropriateContentUseCase,
    private val reportUserUseCase: ReportUserUseCase,
    private val messageTranslationRepository: MessageTranslationRepository,
    private val getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCase,
    private val analyticsWrapper: AnalyticsWrapper,
    @IoScheduler private val ioScheduler: Scheduler,
) {

    /** Each action runs to its end; actions do not cancel one another. */
    fun actionProcessor(): ObservableTransformer<MessageDetailAction, Result> = ObservableTransformer { actions ->
        actions.observeOn(ioScheduler).flatMap { action -> process(action).cast(Result::class.java).onErrorReturn { MessageDetailResult.Error(it) } }
    }

    /**
     * Builds one observable per action. Delete, ReportMessage and ReportUser add their one result
     * through andThen, which emits only after the Completable completes, so a failed delete sends
     * an Error and never CloseScreen. Errors from every branch except Pin and Unpin fall through
     * to onErrorReturn in actionProcessor.
     */
    private fun process(action: MessageDetailAction): Observable<out Result> = when (action) {
        is ChangeLike -> likeMessageUseCase.execute(action.networkEid, action.messageEid, action.isLiked).results()
        is Delete -> deleteMessageUseCaseRx.execute(action.networkEid, action.messageEid, action.messageType)
            .andThen(Observable.just(MessageDetailResult.Navigation(CloseScreen)))
        is ChangeSubscribed ->
            subscribeToMessageUseCase.execute(action.networkEid, action.messageEid, action.isSubscribed).results()
        is ChangeCommentable ->
            allowCommentsForMessageUseCase.execute(action.networkEid, action.messageEid, action.isCommentable).results()
        is ChangeLocked -> lockMessageUseCaseRx.execute(action.networkEid, action.messageEid, action.isLocked).results()
        is Translate -> {
            // Logged when process builds the stream, before the translation is subscribed, so the
            // event is counted once per action even if the translation then fails.
            analyticsWrapper.logEvent(Event.SimpleEvent("Translate message"))
            // On success nothing is emitted; a failure reaches actionProcessor as an Error result.
            translateMessageUseCase.execute(action.networkEid, action.messageEid).results()
        }
        is RemoveTranslation -> Completable.fromAction { messageTranslationRepository.remove(action.messageEid) }.results()
        is Pin -> {
            // Logged at assembly time, like the translate event, whatever the pin's outcome.
            analyticsWrapper.logEvent(Event.SimpleEvent("Pin message"))
            // A null chosenDate stays null; otherwise it is read in the device's zone.
            // startWithItem emits the optimistic result before the use case runs, and
            // onErrorResumeNext swaps a failure for PinFail. A failing pin therefore yields
            // PinOptimisticSuccess and then PinFail, never an Error result.
            pinMessageUseCase.execute(action.networkEid, action.messageEid, action.chosenDate?.atZone(ZoneId.systemDefault()))
                .toObservable<Result>()
                .startWithItem(MessageDetailResult.PinFinished(PinResult.PinOptimisticSuccess(action.chosenDate, action.messageType)))
                .onErrorResumeNext { Observable.just(MessageDetailResult.PinFinished(PinResult.PinFail)) }
        }
        is Unpin -> unpinMessageUseCase.execute(action.networkEid, action.messageEid)
            .toObservable<Result>()
            .startWithItem(MessageDetailResult.PinFinished(PinResult.UnpinOptimisticSuccess))
            .onErrorResumeNext { Observable.just(MessageDetailResult.PinFinished(PinResult.UnpinFail)) }
        is ReportMessage -> reportInappropriateContentUseCase.execute(action.networkEid, action.messageEid)
            .andThen(Observable.just(MessageDetailResult.MessageReported))
        is ReportUser -> reportUserUseCase.execute(action.networkEid, action.userEid)
            .andThen(Observable.just(MessageDetailResult.UserReported))
        is DownloadFile -> downloadFileUseCase.execute(action.url, action.fileName)
            .map { started -> if (started) MessageDetailResult.FileDownloadStarted else MessageDetailResult.RequestStoragePermission }
            .toObservable()
        is LinkClicked -> getNavigationFromUrlAndDownloadFileUseCase.execute(action.networkEid, action.url).toObservable()
        is ImageClicked -> Observable.fromCallable { messageRepository.imagesScreen(action) }
        is OpenRecipients -> Observable.just(MessageDetailResult.Navigation(NavigateToRecipients(action.messageEid)))
        is MessageDetailAction.Navigate -> Observable.just(MessageDetailResult.Navigation(action.navigateTo))
    }

    /**
     * Completes with no item when the Completable completes, or carries its error; typed as Result
     * so the branches of process line up.
     */
    private fun Completable.results(): Observable<Result> = toObservable()
}

/** The message's images, at the tapped one; the tapped image alone when the message does not list it. */
internal fun MessageRepository.imagesScreen(action: ImageClicked): MessageDetailResult {
    // An unknown message, or one without attachments, gives an empty list. Only attachments whose
    // mimeType starts with "image/" are kept, in their stored order.
    val images = (getByEid(action.messageEid) as? HasAttachmentsModel)?.attachments.orEmpty()
        .filter { it.mimeType.startsWith("image/") }
    // The tapped source may equal either an attachment's url or its preview url; the first match
    // wins, and -1 means none.
    val position = images.indexOfFirst { it.url == action.srcUrl || it.previewUrl == action.srcUrl }
    val navigateTo = if (position >= 0) {
        // The viewer gets the full urls and names of all image attachments. For example, with
        // images a, b and c, a srcUrl equal to b's previewUrl gives position 1, opening all three
        // at b.
        NavigateToImagesScreen(position, images.map { it.url }, images.map { it.name })
    } else {
        // No match: only the tapped source is shown, named by the text after its last '/', so
        // ".../img/photo.png" is named "photo.png". A null srcUrl gives two empty lists at
        // position 0.
        NavigateToImagesScreen(0, listOfNotNull(action.srcUrl), listOfNotNull(action.srcUrl?.substringAfterLast('/')))
    }
    // The repository is read here, inside the caller's fromCallable or flow, so a read failure
    // becomes an Error result.
    return MessageDetailResult.Navigation(navigateTo)
}
