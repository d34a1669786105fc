/*
 * Turns chat settings actions into results by sending each action type through its own reactive
 * pipeline and merging all their outputs into one stream. LoadHeader and LoadParticipants each
 * feed two pipelines. One is a network load that is restarted on every action. The other takes
 * only the first action and then keeps emitting as stored chat, user and presence data change.
 * Most pipelines turn failures into Error results instead of ending the stream, and the longer
 * operations wrap their work in LoadingStarted and LoadingFinished or LoadingError results.
 */
package com.vallelix.viewmodel.chatsettings

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.ChatService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.TimerScheduler
import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.response.ApiObjectResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.service.Status
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.BaseUsersUseCaseRx
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.LoadChatDetailsUseCase
import com.vallelix.usecase.LoadUsersUseCaseRx
import com.vallelix.usecase.UpdateChatTitleUseCase
import com.vallelix.usecase.UploadChatAvatarUseCase
import com.vallelix.util.combineLatestWithPair
import com.vallelix.util.concatWith
import com.vallelix.util.toCastedList
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.TimeUnit

/**
 * ioScheduler is where action handling and the participant eid request run, and timerScheduler
 * drives both time-based operators: the 200 ms delay in loadHeaderProcessor and the 500 ms
 * throttle in loadAddParticipantsEidsProcessor.
 */
internal class ChatSettingsInteractor(
    private val loadUsersUseCaseRx: LoadUsersUseCaseRx,
    private val getUserUseCase: GetUserUseCase,
    private val usersRepository: UserRepository,
    private val loadChatDetailsUseCase: LoadChatDetailsUseCase,
    private val chatRepository: ChatRepository,
    private val presenceDndRepository: PresenceDndRepository,
    private val chatApi: ChatService,
    private val updateChatTitleUseCase: UpdateChatTitleUseCase,
    private val uploadChatAvatarUseCase: UploadChatAvatarUseCase,
    @IoScheduler private val ioScheduler: Scheduler,
    @TimerScheduler private val timerScheduler: Scheduler
) : Interactor<ChatSettingsAction, ChatSettingsResult> {

    /**
     * switchMap drops a header load still in flight when a newer LoadHeader arrives. The details
     * use case is a Completable, so it adds no items of its own. A successful load yields
     * LoadingStarted and then LoadingFinished 200 ms after completion. For example, completion at
     * 1000 ms gives LoadingFinished at 1200 ms. Because onErrorResumeNext comes after
     * startWithItem and concatWith, a failure yields LoadingStarted, Error, LoadingError, and
     * LoadingFinished is never emitted.
     */
    private val loadHeaderProcessor = ObservableTransformer<ChatSettingsAction.LoadHeader, ChatSettingsResult> {
        it.switchMap { action ->
            loadChatDetailsUseCase.execute(action.networkEid, action.chatEid)
                .toObservable<ChatSettingsResult>()
                .startWithItem(ChatSettingsResult.LoadingStarted)
                .concatWith(Observable.just<ChatSettingsResult>(ChatSettingsResult.LoadingFinished)
                    .delay(DELAY_IN_MILLIS, TimeUnit.MILLISECONDS, timerScheduler))
                .onErrorResumeNext { throwable ->
                    Observable.just<ChatSettingsResult>(
                        ChatSettingsResult.Error(throwable),
                        ChatSettingsResult.LoadingError
                    )
                }
        }
    }

    /**
     * Only the first LoadHeader is used, so later ones do not change the chat being observed. If
     * the action stream completes before any LoadHeader arrives, firstOrError signals an error.
     * Errors are not converted here.
     */
    private val subscribeToHeaderProcessor = ObservableTransformer<ChatSettingsAction.LoadHeader, ChatSettingsResult> {
        it.firstOrError()
            .flatMapObservable { action ->
                val chatObservable = chatRepository.observeChatByEid(action.chatEid).filterSome()
                // filterSome drops empty values, so nothing is emitted until both a stored chat
                // and an active user exist.
                val activeUserObservable = usersRepository.observeActiveUser().filterSome()

                // Emits a new pair whenever either source changes, once each has emitted at least
                // once, and each pair becomes a fresh ChatLoaded.
                chatObservable.combineLatestWithPair(activeUserObservable)
            }
            .map { (chat, activeUser) ->
                ChatSettingsResult.ChatLoaded(chat, activeUser)
            }
    }

    /**
     * Each action becomes a page request at its own offset. switchMap cancels the previous page
     * request when a new one arrives, so only the latest page's HasMoreChanged is delivered.
     * addParticipantsProcessor reuses this transformer to reload from offset 0.
     */
    private val loadParticipantsProcessor = ObservableTransformer<ChatSettingsAction.LoadParticipants, ChatSettingsResult> {
        it.map { action ->
            BaseUsersUseCaseRx.Params.ChatParticipants(
                networkEid = action.networkEid,
                chatEid = action.chatEid,
                offset = action.offset
            )
        }.switchMap { params ->
            loadUsersUseCaseRx.execute(params)
                .map<ChatSettingsResult> { ChatSettingsResult.HasMoreChanged(it) }
                .toObservable()
                .onErrorReturn { e -> ChatSettingsResult.Error(e) }
        }
    }

    private val navigateToUserProcessor = ObservableTransformer<ChatSettingsAction.NavigateToUser, ChatSettingsResult> {
        // flatMap lets lookups for several taps run at the same time, and results come in the
        // order the lookups finish.
        it.flatMap { action ->
            getUserUseCase.observeUser(action.networkEid, action.userEid)
                .map { user -> user.toModel() }
                .map { user ->
                    if (user.userState == UserModel.UserState.ANONYMIZED) {
                        // Anonymized users are reported as a blocked navigation instead of
                        // producing a NavigateToUser.
                        ChatSettingsResult.BlockNavigateToAnonymizedUser
                    } else {
                        ChatSettingsResult.NavigateToUser(user.eid)
                    }
                }
                .onErrorReturn { e -> ChatSettingsResult.Error(e) }
                .toObservable()
        }
    }

    private val loadAddParticipantsEidsProcessor =
        ObservableTransformer<ChatSettingsAction.LoadAllParticipantsEids, ChatSettingsResult> {
            // throttleFirst passes the first action and drops others for the next 500 ms. For
            // example, actions at 0, 200 and 600 ms lead to requests at 0 and 600 ms only.
            // flatMapSingle lets those requests overlap.
            it.throttleFirst(500, TimeUnit.MILLISECONDS, timerScheduler)
                .observeOn(ioScheduler)
                .flatMapSingle { action ->
                    // A failed call becomes Error for this request only, so later requests still run.
                    chatApi.getAllParticipantsEids(action.networkEid, action.chatEid)
                        .map<ChatSettingsResult> { response ->
                            ChatSettingsResult.ParticipantEidsLoaded(response.eids.map { it.eid })
                        }
                        .onErrorReturn { e -> ChatSettingsResult.Error(e) }
                }
        }

    /**
     * Like subscribeToHeaderProcessor, this uses only the first LoadParticipants and ignores its
     * offset. It keeps emitting ParticipantsLoaded as the stored participant collection, the
     * active user or any participant's presence changes.
     */
    private val subscribeForParticipantsProcessor =
        ObservableTransformer<ChatSettingsAction.LoadParticipants, ChatSettingsResult> {
            it.firstOrError()
                .map { action ->
                    BaseUsersUseCaseRx.Params.ChatParticipants(
                        networkEid = action.networkEid,
                        chatEid = action.chatEid
                    )
                }
                .flatMapObservable { chatParticipants ->
                    val activeUserObservable = usersRepository.observeActiveUser().filterSome()
                    // Every new user list goes through switchMap, which drops the presence
                    // subscriptions for the previous list and builds new ones for the current
                    // members.
                    val usersWithStatusObservable = usersRepository.observeUsersByCollection(chatParticipants.collectionEid)
                        .switchMap { users ->
                            val userPresenceObservables = users.map {
                                // Each participant is paired with the two parts of its presence
                                // entry: a Status and a Boolean, in that order.
                                presenceDndRepository.observePresenceDndByUserEid(eid = it.eid).map { statuses ->
                                    Triple(it, statuses.first, statuses.second)
                                }
                            }
                            // combineLatest emits only after every participant's presence source
                            // has emitted. For an empty user list it completes without emitting,
                            // so that list produces no ParticipantsLoaded. The combiner gets an
                            // untyped array, which is cast back to the triple list.
                            Observable.combineLatest(userPresenceObservables) { it.toCastedList<Triple<UserModel, Status, Boolean>>() }
                        }
                    // The pair order is (active user, participants), which the destructuring below
                    // relies on.
                    activeUserObservable.combineLatestWithPair(usersWithStatusObservable)
                }
                .map { (activeUser, usersWithStatuses) ->
                    // The active user is not listed among the other participants
                    val usersWithStatusesFiltered =
                        usersWithStatuses.filter { it.first.eid != activeUser.eid }
                    ChatSettingsResult.ParticipantsLoaded(activeUser, usersWithStatusesFiltered)
                }
        }

    /**
     * flatMap lets several add requests run at once. Each selected eid is sent as an object typed
     * "user". Failures from the reload step are already turned into Error inside
     * loadParticipantsProcessor. This means the outer onErrorReturn catches failures of the add
     * call and of the details load.
     */
    private val addParticipantsProcessor = ObservableTransformer<ChatSettingsAction.AddParticipants, ChatSettingsResult> {
        it.flatMap { action ->
            val request = AddParticipantsRequest(
                participants = action.usersToAdd.map { ApiObjectResponse(eid = it, type = "user") },
            )
            // The chat's details (its participant count) and the list from offset 0 are reloaded
            // only after the add call completes. If the add fails, the reload is skipped and the
            // failure comes out as Error.
            return@flatMap chatApi.addParticipants(action.networkEid, action.chatEid, request)
                .andThen(loadChatDetailsUseCase.execute(action.networkEid, action.chatEid))
                .andThen(
                    Observable.just(
                        ChatSettingsAction.LoadParticipants(
                            networkEid = action.networkEid,
                            chatEid = action.chatEid,
                            offset = 0,
                        )
                    )
                )
                .compose(loadParticipantsProcessor)
                .onErrorReturn { e -> ChatSettingsResult.Error(e) }
        }
    }

    private val updateTitleProcessor = ObservableTransformer<ChatSettingsAction.UpdateTitle, ChatSettingsResult> {
        // switchMap cancels an earlier title update when a new one arrives. Unlike
        // loadHeaderProcessor, errors are converted before startWithItem and concatWith, so those
        // steps also run on the failure path. LoadingFinished comes right after completion, with
        // no delay.
        it.switchMap { action ->
            updateChatTitleUseCase.execute(
                networkEid = action.networkEid,
                chatEid = action.chatEid,
                title = action.title
            )
                .toObservable<ChatSettingsResult>()
                .onErrorResumeNext { t ->
                    Observable.just<ChatSettingsResult>(ChatSettingsResult.Error(t), ChatSettingsResult.LoadingError)
                }
                .startWithItem(ChatSettingsResult.LoadingStarted)
                .concatWith(ChatSettingsResult.LoadingFinished)
        }
    }

    private val uploadAvatarProcessor = ObservableTransformer<ChatSettingsAction.UploadAvatar, ChatSettingsResult> {
        // Works the same way as updateTitleProcessor, so picking a new image cancels an upload
        // that is still running.
        it.switchMap { action ->
            uploadChatAvatarUseCase.execute(
                networkEid = action.networkEid,
                chatEid = action.chatEid,
                fileUri = action.uri
            )
                .toObservable<ChatSettingsResult>()
                .onErrorResumeNext { t ->
                    Observable.just<ChatSettingsResult>(ChatSettingsResult.Error(t), ChatSettingsResult.LoadingError)
                }
                .startWithItem(ChatSettingsResult.LoadingStarted)
                .concatWith(ChatSettingsResult.LoadingFinished)
        }
    }


    /**
     * Actions move to ioScheduler before any processing. publish shares one upstream subscription
     * across all eleven branches, and each action reaches every ofType filter once. The edit mode
     * actions map straight to EditModeChanges without any other work.
     */
    override fun actionProcessor(): ObservableTransformer<in ChatSettingsAction, out ChatSettingsResult> =
        ObservableTransformer<ChatSettingsAction, ChatSettingsResult> { actions ->
            actions.observeOn(ioScheduler)
                .publish { observable ->
                    Observable.merge(
                        listOf(
                            observable.ofType(ChatSettingsAction.LoadHeader::class.java)
                                .compose(loadHeaderProcessor),
                            observable.ofType(ChatSettingsAction.LoadHeader::class.java)
                                .compose(subscribeToHeaderProcessor),
                            observable.ofType(ChatSettingsAction.LoadParticipants::class.java)
                                .compose(loadParticipantsProcessor),
                            observable.ofType(ChatSettingsAction.LoadParticipants::class.java)
                                .compose(subscribeForParticipantsProcessor),
                            observable.ofType(ChatSettingsAction.UpdateTitle::class.java)
                                .compose(updateTitleProcessor),
                            observable.ofType(ChatSettingsAction.LoadAllParticipantsEids::class.java)
                                .compose(loadAddParticipantsEidsProcessor),
                            observable.ofType(ChatSettingsAction.AddParticipants::class.java)
                                .compose(addParticipantsProcessor),
                            observable.ofType(ChatSettingsAction.FinishEditMode::class.java)
                                .map { ChatSettingsResult.EditModeChanges(isEditMode = false) },
                            observable.ofType(ChatSettingsAction.StartEditMode::class.java)
                                .map { ChatSettingsResult.EditModeChanges(isEditMode = true) },
                            observable.ofType(ChatSettingsAction.UploadAvatar::class.java)
                                .compose(uploadAvatarProcessor),
                            observable.ofType(ChatSettingsAction.NavigateToUser::class.java)
                                .compose(navigateToUserProcessor)
                        )
                    )
                }
        }

    private companion object {
        /**
         * The wait, in milliseconds on timerScheduler, between the end of a header load and its
         * LoadingFinished result.
         */
        private const val DELAY_IN_MILLIS = 200L
    }
}
