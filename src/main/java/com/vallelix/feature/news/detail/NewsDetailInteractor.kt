/*
 * Turns the news detail screen's actions into results on the IO scheduler. The action stream is
 * shared once and split by type. Every LoadNewsItem goes to both a fetch branch and an observe
 * branch, Acknowledge goes to its own branch, and message actions go to the shared delegate. All
 * their results are merged into one stream. The fetch branch reports when loading starts, finishes
 * or fails. The observe branch keeps emitting the stored item, with its translation, whenever that
 * item or the active user changes.
 */
package com.vallelix.feature.news.detail

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel.Type.NEWS
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.AcknowledgeNewsUseCase
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.MarkMessageReadUseCaseRx
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

/**
 * A news item's detail: fetching it (each LoadNewsItem, e.g. a refresh, fetches again and marks it read), observing
 * the stored item with its translation, acknowledging it, and the shared message actions.
 */
class NewsDetailInteractor(
    private val loadMessageUseCase: LoadMessageUseCase,
    private val loadMessageWithTranslationUseCase: LoadMessageWithTranslationUseCase,
    private val markMessageReadUseCase: MarkMessageReadUseCaseRx,
    private val acknowledgeNewsUseCase: AcknowledgeNewsUseCase,
    private val userRepository: UserRepository,
    private val messageActionsInteractorDelegate: MessageActionsInteractorDelegate,
    @IoScheduler private val ioScheduler: Scheduler,
) : Interactor<Action, Result> {

    /**
     * switchMap drops a fetch still running when a new LoadNewsItem arrives. Marking the item read
     * swallows its own error, so only a failed fetch gives LoadingFailed. On success the results
     * run LoadingStarted, then LoadingFinished; on failure they run LoadingStarted, then
     * LoadingFailed, and that action's stream ends without breaking the outer one.
     */
    private val loadProcessor = ObservableTransformer<NewsDetailAction.LoadNewsItem, Result> { actions ->
        actions.switchMap { action ->
            loadMessageUseCase.execute(action.networkEid, action.newsEid, NEWS)
                .andThen(markMessageReadUseCase.execute(action.networkEid, action.newsEid, NEWS).onErrorComplete())
                .toObservable<Result>()
                .startWithItem(NewsDetailResult.LoadingStarted)
                .concatWith(Observable.just(NewsDetailResult.LoadingFinished))
                .onErrorReturn { NewsDetailResult.LoadingFailed(it) }
        }
    }

    /** Only a new item restarts the observation; a refresh of the same one keeps it. */
    private val observeProcessor = ObservableTransformer<NewsDetailAction.LoadNewsItem, Result> { actions ->
        actions.map { it.newsEid }.distinctUntilChanged().switchMap { newsEid ->
            userRepository.observeActiveUser().filterSome().switchMap { user ->
                loadMessageWithTranslationUseCase.execute(newsEid).flatMap { (message, translation) ->
                    if (message is NewsModel) {
                        // The translation arrives as an optional and goes out as null when absent;
                        // the active user's eid travels with the item.
                        Observable.just<Result>(NewsDetailResult.NewsItemChanged(message, translation.toNullable(), user.eid))
                    } else {
                        // A stored message that is not a NewsModel gives no result at all.
                        Observable.empty()
                    }
                }
            }
        }
    }

    /**
     * flatMap, not switchMap, so each acknowledge runs to its end even if another one starts; a
     * failure becomes MessageDetailResult.Error instead of ending the stream.
     */
    private val acknowledgeProcessor = ObservableTransformer<NewsDetailAction.Acknowledge, Result> { actions ->
        actions.flatMap { action ->
            acknowledgeNewsUseCase.execute(action.networkEid, action.newsEid)
                .toObservable<Result>()
                .onErrorReturn { MessageDetailResult.Error(it) }
        }
    }

    /**
     * publish subscribes upstream once for all four branches, so each action reaches every branch
     * that takes its type. observeOn moves the work onto the IO scheduler before the split.
     */
    override fun actionProcessor(): ObservableTransformer<in Action, out Result> = ObservableTransformer { actions ->
        actions.observeOn(ioScheduler).publish { shared ->
            Observable.merge(
                listOf(
                    shared.ofType(NewsDetailAction.LoadNewsItem::class.java).compose(loadProcessor),
                    shared.ofType(NewsDetailAction.LoadNewsItem::class.java).compose(observeProcessor),
                    shared.ofType(NewsDetailAction.Acknowledge::class.java).compose(acknowledgeProcessor),
                    shared.ofType(MessageDetailAction::class.java).compose(messageActionsInteractorDelegate.actionProcessor()),
                )
            )
        }
    }
}
