/*
 * Holds recipient-list state for a message, posting actions to the interactor whose results
 * MessageRecipientsListStateReducer folds into MessageRecipientsListState. The first load posts
 * the observation and then the page at offset 0; later pages are requested by offset.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.viewmodel.recipients.MessageRecipientsListAction.LoadData
import com.vallelix.viewmodel.recipients.MessageRecipientsListAction.LoadMore
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class MessageRecipientsListViewModel(
    interactor: MessageRecipientsListInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler
) : RxViewModel<MessageRecipientsListAction, MessageRecipientsListResult, MessageRecipientsListState>(
    interactor,
    uiScheduler,
    computationScheduler
) {

    /**
     * Set by the first initRecipients call and never cleared, so only that call posts a load.
     */
    private var isInited: Boolean = false

    override fun stateReducer(): (MessageRecipientsListState, MessageRecipientsListResult) -> MessageRecipientsListState =
        MessageRecipientsListStateReducer

    override fun getDefaultState(): MessageRecipientsListState {
        // Starts with no items, not loading, isLastPage true and no pending error.
        return MessageRecipientsListState(
            items = emptyList(),
            isLoading = false,
            isLastPage = true,
            error = OneShot.empty()
        )
    }

    fun initRecipients(networkEid: String, messageEid: String) {
        if (!isInited) {
            loadRecipients(networkEid, messageEid)
        }
        isInited = true
    }

    fun loadRecipients(networkEid: String, messageEid: String) {
        // LoadData is posted before the offset-0 LoadMore, so the list is being observed while the
        // first page is fetched.
        postAction(LoadData(networkEid, messageEid))
        postAction(LoadMore(networkEid, messageEid, 0))
    }

    /**
     * The offset goes unchanged to the use case; the caller decides where the next page starts.
     */
    fun loadMore(networkEid: String, messageEid: String, offset: Int) {
        postAction(LoadMore(networkEid, messageEid, offset))
    }
}
