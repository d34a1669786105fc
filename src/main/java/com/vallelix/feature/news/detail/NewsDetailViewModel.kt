/*
 * Holds the news detail screen's state and turns the screen's calls into actions for
 * NewsDetailInteractor. Each public method posts one action, except loadNewsItem, which can post
 * two. Results come back from the interactor, and stateReducer folds each one into a copy of the
 * current NewsItemState. Events the screen should handle only once, such as toasts, snackbars,
 * navigation, the storage permission request and errors, are wrapped in OneShot. Results of any
 * type the reducer does not name leave the state unchanged.
 */
package com.vallelix.feature.news.detail

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.navigation.NavigateToEditMessage
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.delegates.messageactions.PinResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler
import nl.vallelix.partspoint.R
import org.threeten.bp.LocalDateTime

/** The news detail screen: the item, its comments' counters, and what can be done with it. */
class NewsDetailViewModel(
    interactor: NewsDetailInteractor,
    private val newsUiMapper: NewsUiMapper,
    uiScheduler: Scheduler,
    reduceScheduler: Scheduler,
) : RxViewModel<Action, Result, NewsItemState>(interactor, uiScheduler, reduceScheduler) {

    /**
     * Starting state before any result: not loading, no item, no pending events.
     */
    override fun getDefaultState() = NewsItemState()

    /**
     * Each case copies only the fields it changes. For example, a NewsItemChanged arriving between
     * LoadingStarted and LoadingFinished updates the item while isLoading stays true.
     */
    override fun stateReducer(): (NewsItemState, Result) -> NewsItemState = { state, result ->
        when (result) {
            NewsDetailResult.LoadingStarted -> state.copy(isLoading = true)
            // LoadingFinished and LoadingFailed both clear isLoading; a failure also queues the
            // error once and keeps the item shown before, so a failed refresh leaves the old
            // content on screen.
            NewsDetailResult.LoadingFinished -> state.copy(isLoading = false)
            is NewsDetailResult.LoadingFailed -> state.copy(isLoading = false, error = OneShot(result.error))
            is NewsDetailResult.NewsItemChanged -> state.copy(
                newsItem = newsUiMapper.map(result.news, result.translation),
                attachmentNameToMimeTypeMap = result.news.attachments.associate { it.name to it.mimeType },
            )
            is MessageDetailResult.Navigation -> state.copy(navigateTo = OneShot(result.navigateTo))
            // The request carries no data, so Unit only marks that the screen must ask once.
            MessageDetailResult.RequestStoragePermission -> state.copy(askForStoragePermission = OneShot(Unit))
            // Toasts and snackbars carry string resource ids, not text; the screen resolves them.
            MessageDetailResult.FileDownloadStarted -> state.copy(toast = OneShot(R.string.NEWS_DOWNLOAD_STARTED))
            MessageDetailResult.MessageReported -> state.copy(showSnackbar = OneShot(R.string.NEWS_MESSAGE_REPORTED))
            MessageDetailResult.UserReported -> state.copy(showSnackbar = OneShot(R.string.NEWS_USER_REPORTED))
            is MessageDetailResult.Error -> state.copy(error = OneShot(result.error))
            is MessageDetailResult.PinFinished -> when (result.pinResult) {
                is PinResult.PinOptimisticSuccess -> state.copy(toast = OneShot(R.string.NEWS_PINNED))
                // A pin or unpin success shows a toast, and a failure shows a snackbar.
                PinResult.PinFail -> state.copy(showSnackbar = OneShot(R.string.NEWS_PIN_FAILED))
                PinResult.UnpinOptimisticSuccess -> state.copy(toast = OneShot(R.string.NEWS_UNPINNED))
                PinResult.UnpinFail -> state.copy(showSnackbar = OneShot(R.string.NEWS_UNPIN_FAILED))
            }
            else -> state
        }
    }

    /** Fetches the item again; with [withTranslation] its translation too. */
    fun loadNewsItem(networkEid: String, newsEid: String, withTranslation: Boolean = false) {
        // With withTranslation set, a Translate action is posted right after the load, as a
        // separate MessageDetailAction.
        postAction(NewsDetailAction.LoadNewsItem(networkEid, newsEid))
        if (withTranslation) translate(networkEid, newsEid)
    }

    /**
     * Goes to the message actions delegate, not to this screen's own load or acknowledge branches.
     */
    fun translate(networkEid: String, messageEid: String) = postAction(MessageDetailAction.Translate(networkEid, messageEid))

    fun removeTranslation(messageEid: String) = postAction(MessageDetailAction.RemoveTranslation(messageEid))

    /**
     * Asks for the opposite of the like state the tile shows, so a tile shown as liked gets
     * unliked.
     */
    fun changeLike(networkEid: String, newsItem: NewsTileUiModel) =
        postAction(MessageDetailAction.ChangeLike(networkEid, newsItem.eid, !newsItem.interactions.isLiked))

    /**
     * Goes to the interactor's acknowledge branch; a failure comes back as
     * MessageDetailResult.Error and shows as a one-time error.
     */
    fun acknowledgeRead(networkEid: String, newsEid: String) = postAction(NewsDetailAction.Acknowledge(networkEid, newsEid))

    /**
     * networkEid is not put into the action; only the message eid goes along.
     */
    fun openRecipients(@Suppress("UNUSED_PARAMETER") networkEid: String, messageEid: String) =
        postAction(MessageDetailAction.OpenRecipients(messageEid))

    /**
     * srcUrl may be null and is passed on as it is.
     */
    fun onImageClicked(@Suppress("UNUSED_PARAMETER") networkEid: String, messageEid: String, srcUrl: String?) =
        postAction(MessageDetailAction.ImageClicked(messageEid, srcUrl))

    fun onLinkClicked(networkEid: String, url: String) = postAction(MessageDetailAction.LinkClicked(networkEid, url))

    /**
     * Only the file's URL and name go into the action; networkEid is dropped.
     */
    fun downloadFile(@Suppress("UNUSED_PARAMETER") networkEid: String, file: AttachmentUiModel.File) =
        postAction(MessageDetailAction.DownloadFile(file.url, file.name))

    fun delete(networkEid: String, messageEid: String, type: MessageModel.Type) =
        postAction(MessageDetailAction.Delete(networkEid, messageEid, type))

    fun changeSubscribed(networkEid: String, messageEid: String, isSubscribed: Boolean) =
        postAction(MessageDetailAction.ChangeSubscribed(networkEid, messageEid, isSubscribed))

    fun changeCommentable(networkEid: String, messageEid: String, isCommentable: Boolean) =
        postAction(MessageDetailAction.ChangeCommentable(networkEid, messageEid, isCommentable))

    fun changeLocked(networkEid: String, messageEid: String, type: MessageModel.Type, isLocked: Boolean) =
        postAction(MessageDetailAction.ChangeLocked(networkEid, messageEid, type, isLocked))

    /**
     * Wrapped in a Navigate action, so the move to the edit screen goes through the action stream
     * rather than straight to the screen.
     */
    fun openEditMessage(messageEid: String, type: MessageModel.Type) =
        postAction(MessageDetailAction.Navigate(NavigateToEditMessage(messageEid, type)))

    /**
     * chosenDate may be null and is passed on unchanged.
     */
    fun pin(networkEid: String, messageEid: String, chosenDate: LocalDateTime?, type: MessageModel.Type) =
        postAction(MessageDetailAction.Pin(networkEid, messageEid, chosenDate, type))

    fun unpin(networkEid: String, messageEid: String) = postAction(MessageDetailAction.Unpin(networkEid, messageEid))

    fun reportMessage(networkEid: String, messageEid: String) = postAction(MessageDetailAction.ReportMessage(networkEid, messageEid))

    fun reportUser(networkEid: String, userEid: String) = postAction(MessageDetailAction.ReportUser(networkEid, userEid))
}
