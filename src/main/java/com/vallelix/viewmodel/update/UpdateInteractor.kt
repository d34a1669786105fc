/*
 * Turns screen actions for an update message into UpdateResult values. actionProcessor shares the
 * incoming action stream on the IO scheduler and sends each LoadData to two pipelines at once.
 * loadDataProcessor fetches the message and marks it read, reporting progress along the way.
 * subscribeToUpdateProcessor keeps observing the stored message, or its translation, for the
 * active user and maps each emission through mapUpdate. MessageDetailAction values go to the
 * shared delegate, and all outputs are merged into one stream.
 */
package com.vallelix.viewmodel.update

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.MessageModel.Type.UPDATE
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.MarkMessageReadUseCaseRx
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.update.UpdateAction.LoadData
import com.vallelix.viewmodel.update.UpdateResult.LoadingFailed
import com.vallelix.viewmodel.update.UpdateResult.LoadingFinished
import com.vallelix.viewmodel.update.UpdateResult.LoadingStarted
import com.vallelix.viewmodel.update.UpdateResult.LoadingSucceed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class UpdateInteractor(
    private val loadMessageTranslationUseCase: LoadMessageWithTranslationUseCase,
    private val loadMessageUseCase: LoadMessageUseCase,
    private val messageRepository: MessageRepository,
    private val markMessageReadUseCase: MarkMessageReadUseCaseRx,
    @IoScheduler private val ioScheduler: Scheduler,
    private val messageActionsInteractorDelegate: MessageActionsInteractorDelegate,
    private val featureToggleRepository: FeatureToggleRepository,
    private val userRepository: UserRepository,
) : Interactor<Action, Result> {

    /**
     * Repeated equal LoadData actions are dropped here, so the observation is not restarted for
     * them. switchMap cancels the previous observation when a different action or a new active
     * user arrives. filterSome means nothing is emitted while there is no active user.
     */
    private val subscribeToUpdateProcessor = ObservableTransformer<LoadData, UpdateResult> { actions ->
        actions.distinctUntilChanged().switchMap { action ->
            userRepository.observeActiveUser().filterSome().switchMap { activeUser ->
                if (action.withTranslation) {
                    // Each emission is a pair of message and optional translation. The optional is
                    // unwrapped to null so mapUpdate gets a nullable translation.
                    loadMessageTranslationUseCase
                        .execute(action.messageEid)
                        .map { mapUpdate(it.first, it.second.toNullable(), activeUser.eid) }
                } else {
                    // filterSome skips emissions where the message is not yet stored, so the
                    // screen waits instead of failing.
                    messageRepository
                        .observeByEid(action.messageEid)
                        .filterSome()
                        .map {
                            mapUpdate(
                                it,
                                translationModel = null,
                                activeUserEid = activeUser.eid,
                            )
                        }
                }
            }
        }
    }

    /**
     * Unlike the observation pipeline, this one has no distinctUntilChanged, so every LoadData
     * triggers a new fetch. switchMap abandons any fetch still running. For one action the order
     * is: LoadingStarted, the fetch completes, LoadingFinished, then the mark-read call runs. That
     * call's errors are swallowed by onErrorComplete. An error from the fetch becomes
     * LoadingFailed and ends that action's stream.
     */
    private val loadDataProcessor =
        ObservableTransformer<LoadData, UpdateResult> { actions ->
            actions.switchMap { action ->
                loadMessageUseCase
                    .execute(
                        networkEid = action.networkEid,
                        messageEid = action.messageEid,
                        messageType = UPDATE,
                    ).toObservable<UpdateResult>()
                    .startWithItem(LoadingStarted)
                    .concatWith(Observable.just(LoadingFinished))
                    .concatWith(
                        markMessageReadUseCase
                            .execute(
                                networkEid = action.networkEid,
                                messageEid = action.messageEid,
                                type = UPDATE,
                            )
                            .onErrorComplete()
                            .toObservable<UpdateResult>(),
                    )
                    .onErrorReturn { LoadingFailed(it) }
            }
        }

    /**
     * Called once per message emission. blockingFirst waits on the emitting thread until the
     * toggle stream yields a value.
     */
    private fun mapUpdate(
        messageModel: MessageModel,
        translationModel: TranslationModel?,
        activeUserEid: String,
    ): UpdateResult {
        // The toggles are read before the message type is checked
        val featureToggle: FeatureToggleModel = featureToggleRepository.observeCombinedToggles().blockingFirst()
        // UpdateModel and AppUpdateModel both yield LoadingSucceed, with exactly one of the two
        // model fields set and the other null.
        return when (messageModel) {
            is UpdateModel -> LoadingSucceed(
                updateModel = messageModel,
                appUpdateModel = null,
                translationModel = translationModel,
                featureToggle = featureToggle,
                activeUserEid = activeUserEid,
            )
            is AppUpdateModel -> LoadingSucceed(
                updateModel = null,
                appUpdateModel = messageModel,
                translationModel = translationModel,
                featureToggle = featureToggle,
                activeUserEid = activeUserEid,
            )
            else -> {
                // Any other message type is reported as a failure result rather than thrown, so
                // the observation keeps running.
                LoadingFailed(RuntimeException("Unexpected MessageModel"))
            }
        }
    }

    override fun actionProcessor(): ObservableTransformer<in Action, out Result> {
        // publish subscribes to the upstream once and lets the three branches share it. Without
        // it, each ofType branch would subscribe separately.
        return ObservableTransformer<Action, Result> { actions ->
            actions.observeOn(ioScheduler).publish { shared ->
                Observable.merge(
                    listOf(
                        shared.ofType(LoadData::class.java).compose(loadDataProcessor),
                        shared.ofType(LoadData::class.java).compose(subscribeToUpdateProcessor),
                        shared.ofType(MessageDetailAction::class.java).compose(
                            messageActionsInteractorDelegate.actionProcessor(),
                        ),
                    ),
                )
            }
        }
    }
}
