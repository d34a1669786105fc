/*
 * Turns recipient-list actions into results on the IO scheduler. LoadData subscribes to the
 * repository's recipients for a message and emits each changed list. LoadMore runs the paged fetch
 * and reports loading start, whether more pages exist, and a delayed loading end. The two paths
 * run side by side over one shared action stream, so list updates and fetch progress arrive
 * independently.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.TimerScheduler
import com.vallelix.storage.repository.RecipientsRepository
import com.vallelix.usecase.GetMessageRecipientsUseCase
import com.vallelix.viewmodel.recipients.MessageRecipientsListAction.LoadData
import com.vallelix.viewmodel.recipients.MessageRecipientsListAction.LoadMore
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.TimeUnit

class MessageRecipientsListInteractor(
    private val getMessageRecipientsUseCase: GetMessageRecipientsUseCase,
    private val recipientsRepository: RecipientsRepository,
    @TimerScheduler private val timerScheduler: Scheduler,
    @IoScheduler private val ioScheduler: Scheduler
) : Interactor<MessageRecipientsListAction, MessageRecipientsListResult> {

    override fun actionProcessor(): ObservableTransformer<in MessageRecipientsListAction, out MessageRecipientsListResult> =
        ObservableTransformer { action ->
            action.observeOn(ioScheduler)
                .publish { share ->
                    Observable.merge(
                        listOf(
                            share.ofType(LoadMore::class.java).compose(loadDataProcessor),
                            share.ofType(LoadData::class.java).compose(subscribeToDataProcessor)
                        )
                    )
                }
        }

    private val subscribeToDataProcessor: ObservableTransformer<LoadData, out MessageRecipientsListResult> =
        ObservableTransformer { action ->
            action.switchMap { event ->
                recipientsRepository.observeRecipientsByMessage(event.messageEid)
            }
                .map { recipients ->
                    MessageRecipientsListResult.ItemsLoaded(recipients)
                }
                .distinctUntilChanged()
        }

    private val loadDataProcessor: ObservableTransformer<LoadMore, out MessageRecipientsListResult> =
        ObservableTransformer { action ->
            action.switchMap { event ->
                getMessageRecipientsUseCase.execute(event.networkEid, event.messageEid, event.offset)
                    .map<MessageRecipientsListResult> { hasMoreAvailable ->
                        MessageRecipientsListResult.HasMoreChanged(hasMoreAvailable)
                    }
                    .toObservable()
                    .startWithItem(MessageRecipientsListResult.LoadingStarted)
                    .concatWith(
                        Observable.just(MessageRecipientsListResult.LoadingFinished)
                            .delay(200, TimeUnit.MILLISECONDS, timerScheduler)
                    )
                    .onErrorReturn { error -> MessageRecipientsListResult.Error(error) }
            }
        }
}
