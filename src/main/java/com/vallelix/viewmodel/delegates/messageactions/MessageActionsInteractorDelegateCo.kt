/*
 * Builds the same results as the RxJava form with flows: the Rx use cases are bridged by
 * suspending on await, and the download and link use cases are suspend calls. Only
 * MessageDetailActions are taken from the mixed action flow. Each one becomes a cold inner flow
 * merged by flatMapMerge, so several run at once, up to the library's default concurrency. No
 * dispatcher is set in this class, so the suspending and blocking calls run in the context that
 * collects the result flow. A failure in an inner flow is caught there and becomes an Error
 * result, and the merged flow goes on.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileUseCaseCo
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCaseCo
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
import com.vallelix.util.await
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
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import org.threeten.bp.ZoneId

/**
 * The coroutine form of [MessageActionsInteractorDelegate]: the same message actions through the same use cases
 * (downloads and links through their coroutine forms), with the same results; failures as [MessageDetailResult.Error].
 */
class MessageActionsInteractorDelegateCo(
    private val downloadFileUseCase: DownloadFileUseCaseCo,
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
    private val getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCaseCo,
    private val analyticsWrapper: AnalyticsWrapper,
) {

    /** Each action runs to its end; actions do not cancel one another. */
    fun actionProcessor(action: Flow<Action>): Flow<Result> =
        action.filterIsInstance<MessageDetailAction>().flatMapMerge { process(it).catch { error -> emit(MessageDetailResult.Error(error)) } }

    /**
     * Each branch returns a cold flow that runs only when flatMapMerge collects it. The analytics
     * calls in Translate and Pin are the exception: they run as soon as process is called.
     */
    private fun process(action: MessageDetailAction): Flow<Result> = when (action) {
        is ChangeLike -> likeMessageUseCase.execute(action.networkEid, action.messageEid, action.isLiked).results()
        is Delete -> deleteMessageUseCaseRx.execute(action.networkEid, action.messageEid, action.messageType)
            .results(MessageDetailResult.Navigation(CloseScreen))
        is ChangeSubscribed -> subscribeToMessageUseCase.execute(action.networkEid, action.messageEid, action.isSubscribed).results()
        is ChangeCommentable -> allowCommentsForMessageUseCase.execute(action.networkEid, action.messageEid, action.isCommentable).results()
        is ChangeLocked -> lockMessageUseCaseRx.execute(action.networkEid, action.messageEid, action.isLocked).results()
        is Translate -> {
            // Logged when the action reaches process, before the translation is awaited, whatever
            // its outcome.
            analyticsWrapper.logEvent(Event.SimpleEvent("Translate message"))
            // No arguments to results, so nothing is emitted on success.
            translateMessageUseCase.execute(action.networkEid, action.messageEid).results()
        }
        is RemoveTranslation -> flow { messageTranslationRepository.remove(action.messageEid) }
        is Pin -> {
            // Logged on arrival, like the translate event, even when the pin later fails.
            analyticsWrapper.logEvent(Event.SimpleEvent("Pin message"))
            // A null chosenDate stays null; otherwise it is read in the device's zone. Failures of
            // the pin come out as PinFail and never reach the catch in actionProcessor.
            pinMessageUseCase.execute(action.networkEid, action.messageEid, action.chosenDate?.atZone(ZoneId.systemDefault()))
                .optimistic(PinResult.PinOptimisticSuccess(action.chosenDate, action.messageType), PinResult.PinFail)
        }
        is Unpin -> unpinMessageUseCase.execute(action.networkEid, action.messageEid)
            .optimistic(PinResult.UnpinOptimisticSuccess, PinResult.UnpinFail)
        is ReportMessage -> reportInappropriateContentUseCase.execute(action.networkEid, action.messageEid).results(MessageDetailResult.MessageReported)
        is ReportUser -> reportUserUseCase.execute(action.networkEid, action.userEid).results(MessageDetailResult.UserReported)
        is DownloadFile -> flow {
            // Suspends until the use case reports whether the download started; false maps to a
            // storage permission request.
            val started = downloadFileUseCase.execute(action.url, action.fileName)
            emit(if (started) MessageDetailResult.FileDownloadStarted else MessageDetailResult.RequestStoragePermission)
        }
        is LinkClicked -> flow { emit(getNavigationFromUrlAndDownloadFileUseCase.execute(action.networkEid, action.url)) }
        is ImageClicked -> flow { emit(messageRepository.imagesScreen(action)) }
        is OpenRecipients -> flowOf(MessageDetailResult.Navigation(NavigateToRecipients(action.messageEid)))
        is MessageDetailAction.Navigate -> flowOf(MessageDetailResult.Navigation(action.navigateTo))
    }

    /** Waits for the Completable, then emits [then]. */
    private fun Completable.results(vararg then: Result): Flow<Result> = flow {
        // Suspends until the Completable completes. If it fails, the exception leaves this flow
        // before any item is emitted, and actionProcessor turns it into an Error result.
        await()
        // With no arguments the flow ends empty, as for ChangeLike; Delete passes one navigation
        // to CloseScreen.
        then.forEach { emit(it) }
    }

    /** [success] at once, [failure] after it when the change fails. */
    private fun Completable.optimistic(success: PinResult, failure: PinResult): Flow<Result> = flow {
        // Emitted before the change is awaited, so the screen shows the new pin state at once.
        emit(MessageDetailResult.PinFinished(success))
        try {
            await()
        } catch (e: Exception) {
            // Follows the success already sent, so a failing Unpin yields UnpinOptimisticSuccess
            // and then UnpinFail. Catching the failure here keeps it from becoming an Error
            // result.
            emit(MessageDetailResult.PinFinished(failure))
        }
    }
}
