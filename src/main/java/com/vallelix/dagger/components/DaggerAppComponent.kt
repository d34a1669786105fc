/*
 * Builds the application graph from AppModule and ReactNativeModule. Most shared objects are lazy
 * properties: each is built on first read, together with whatever it reads, and kept for the life
 * of the component. Other objects come from getters, functions or Providers that build a new
 * instance on each call, around those shared singletons. inject(application) hands the application
 * the Android injector, which fills each registered screen's fields, mostly with the view model
 * factory or shared singletons.
 */
package com.vallelix.dagger.components

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.vallelix.NetworkAppearedCallback
import com.vallelix.VallelixApplication
import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.api.webservice.AuthService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.AppsService
import com.vallelix.api.webservice.CustomPageService
import com.vallelix.ui.activities.custompage.CustomPageFragment
import com.vallelix.ui.activities.custompage.CustomPageInteractor
import com.vallelix.ui.activities.custompage.CustomPageViewModel
import com.vallelix.usecase.FetchCustomPageUseCase
import com.vallelix.usecase.GetAppEntryUseCase
import com.vallelix.viewmodel.delegates.htmlbody.HtmlBodyInteractorDelegateCo
import com.vallelix.viewmodel.delegates.htmlbody.HtmlBodyViewModelDelegate
import com.vallelix.api.webservice.MessageActionsService
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageRepository as MessageDetailRepository
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.LockMessageUseCaseRx
import com.vallelix.usecase.MarkMessageReadUseCaseRx
import com.vallelix.usecase.PinMessageUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.ReportUserUseCase
import com.vallelix.usecase.SubscribeToMessageUseCaseRx
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.UnpinMessageUseCase
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate_Factory
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegateCo
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegateCo_Factory
import com.vallelix.usecase.DownloadFileUseCaseCo
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCaseCo
import com.vallelix.usecase.ToggledGetComposeOptionsUseCase
import com.vallelix.viewmodel.update.UpdateInteractor
import com.vallelix.feature.news.detail.NewsDetailInteractor
import com.vallelix.feature.options.group.GetGroupOptionsUseCase
import com.vallelix.feature.options.group.GroupOptionsFragment
import com.vallelix.feature.options.group.GroupOptionsInteractor_Factory
import com.vallelix.feature.options.group.GroupOptionsMapper
import com.vallelix.feature.options.group.GroupOptionsViewModel
import com.vallelix.feature.options.group.GroupOptionsViewModel_Factory
import com.vallelix.feature.options.message.GetMessageOptionsUseCase_Factory
import com.vallelix.feature.options.message.MessageOptionsFragment
import com.vallelix.feature.options.message.MessageOptionsInteractor_Factory
import com.vallelix.feature.options.message.MessageOptionsRuleFactory
import com.vallelix.feature.options.message.MessageOptionsUiMapper
import com.vallelix.feature.options.message.MessageOptionsViewModel
import com.vallelix.feature.options.message.MessageOptionsViewModel_Factory
import com.vallelix.storage.repository.PinnedMessagesRepository_Factory
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.GetPinnedMessageUseCase
import com.vallelix.feature.news.detail.NewsDetailViewModel
import com.vallelix.feature.news.detail.NewsDetailActivity
import com.vallelix.storage.repository.CommentsRepository
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.usecase.FetchCommentsUseCase
import com.vallelix.usecase.LoadCommentsWithTranslationUseCase
import com.vallelix.usecase.PostCommentUseCase
import com.vallelix.util.DateUtil
import com.vallelix.feature.news.detail.NewsUiMapper
import com.vallelix.usecase.AcknowledgeNewsUseCase
import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.SettingsService
import com.vallelix.feature.event.usecase.GetEventsListUseCase
import com.vallelix.service.TimelineWatcher
import com.vallelix.storage.repository.DefaultEventRemindersRepository_Factory
import com.vallelix.storage.repository.TimelineRepository
import com.vallelix.storage.repository.event.EventRepositoryImpl
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.usecase.CreatePollUseCase
import com.vallelix.usecase.GetEventDetailUseCase
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.ListenForTimelineUpdatesUseCase_Factory
import com.vallelix.usecase.LoadDefaultEventReminderSettingsUseCase
import com.vallelix.usecase.SetDefaultEventReminderUseCase
import com.vallelix.usecase.SetEventRemindersUseCase
import com.vallelix.usecase.UpdateRsvpStatusUseCase
import com.vallelix.usecase.VotePollUseCase
import com.vallelix.viewmodel.delegates.poll.PollInteractorDelegate
import com.vallelix.viewmodel.delegates.poll.PollViewModelDelegate
import com.vallelix.viewmodel.poll.PollViewModel
import com.vallelix.feature.user.list.UserListActivity
import com.vallelix.feature.user.list.UserListContainerPresenter
import com.vallelix.feature.user.list.UserListFragment
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.storage.repository.RecipientsRepository_Factory
import com.vallelix.ui.activities.EditHistoryActivity
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.models.mappers.EditHistoryUiMappers
import com.vallelix.usecase.GetEditHistoryUseCase_Factory
import com.vallelix.usecase.GetMessageRecipientsUseCase_Factory
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.viewmodel.edithistory.EditHistoryInteractor
import com.vallelix.viewmodel.edithistory.EditHistoryViewModel
import com.vallelix.viewmodel.recipients.MessageRecipientsListInteractor
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import com.vallelix.api.webservice.FeatureAnnouncementService
import com.vallelix.api.webservice.MenuService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.controller.push.PushRegistrar
import com.vallelix.dagger.ViewModelFactory
import com.vallelix.dagger.modules.AppModule
import com.vallelix.dagger.modules.ReactNativeModule
import com.vallelix.error.GlobalRxErrorHandler
import com.vallelix.feature.activitycontrol.LockoutActivity
import com.vallelix.feature.activitycontrol.LockoutInteractor
import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.feature.activitycontrol.LockoutUiMapper
import com.vallelix.feature.activitycontrol.LockoutViewModel
import com.vallelix.feature.activitycontrol.usecase.AcceptActivityControlStatementUseCase
import com.vallelix.feature.activitycontrol.usecase.GetActivityControlUseCase
import com.vallelix.feature.legaldocuments.PrivacyStatementDialogFragment
import com.vallelix.feature.legaldocuments.TosDialogFragment
import com.vallelix.feature.password.SetPasswordActivity
import com.vallelix.api.webservice.GroupService
import com.vallelix.service.BadgeService
import com.vallelix.service.MembershipsService
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.group.GroupRepository as GroupApiRepository
import com.vallelix.usecase.ConfigureAllGroupNotificationsUseCase
import com.vallelix.usecase.ConfigureGroupNotificationsUseCase
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.GetLocalizedGroupUseCase
import com.vallelix.usecase.JoinGroupUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.usecase.LoadDefaultRecipientUseCase
import com.vallelix.usecase.GetUserUseCaseCo
import com.vallelix.viewmodel.groups.GroupsListInteractor
import com.vallelix.viewmodel.groups.GroupsListViewModel
import com.vallelix.service.CustomMenuService
import com.vallelix.service.PresenceService_Factory
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.service.NavigationService
import com.vallelix.service.NotificationBus
import com.vallelix.service.PlatformAnnouncementService
import com.vallelix.service.emitter.EmitterSocket
import com.vallelix.storage.DBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.PlatformAnnouncementRepository_Factory
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.activities.ForgotPasswordActivity
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.MainActivityViewModel
import com.vallelix.ui.activities.SelectNetworkActivity
import com.vallelix.ui.activities.SelectNetworkPresenter
import com.vallelix.usecase.CheckAnalyticsToInitializeUseCase
import com.vallelix.usecase.CheckIsAnnouncementAvailableUseCase
import com.vallelix.usecase.CheckIsUserLockedOutUseCase
import com.vallelix.usecase.FetchAndStoreMenuUseCase
import com.vallelix.usecase.GetDeviceIdUseCase
import com.vallelix.usecase.LoadActivityControlStatementUseCase
import com.vallelix.usecase.LoginUseCase
import com.vallelix.usecase.SubmitStatusUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.MixpanelAnalyticsImpl
import com.vallelix.usecase.kvi.MixpanelContext
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementInteractor
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementViewModel
import com.vallelix.ui.fragments.MessageRecipientsListFragment
import com.vallelix.usecase.StringProvider
import com.vallelix.api.webservice.TaskService
import com.vallelix.service.NotificationBusCo
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.ui.fragments.tasks.TasksFragment
import com.vallelix.ui.fragments.tasks.TasksListFragment
import com.vallelix.usecase.DeleteTaskUseCase_Factory
import com.vallelix.usecase.FetchAndStoreTasksUseCase
import com.vallelix.usecase.GetActiveUserUseCaseCo
import com.vallelix.usecase.GetFeedbackFormUrlUseCase
import com.vallelix.usecase.ListenForTaskUpdatesUseCase_Factory
import com.vallelix.usecase.UpdateTaskStatusUseCase
import com.vallelix.viewmodel.tasks.TasksInteractor
import com.vallelix.viewmodel.tasks.TasksViewModel
import com.vallelix.ui.fragments.tasks.CreateTaskFragment
import com.vallelix.ui.fragments.tasks.TaskDetailFragment
import com.vallelix.usecase.UpdateTaskUseCase_Factory
import com.vallelix.viewmodel.tasks.CreateTaskInteractor
import com.vallelix.viewmodel.tasks.CreateTaskViewModel
import com.vallelix.viewmodel.tasks.TaskDetailInteractor
import com.vallelix.viewmodel.tasks.TaskDetailViewModel
import com.vallelix.api.webservice.RecipientService
import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.usecase.IconStringProvider
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.FileService
import com.vallelix.storage.repository.ChatRepository_Factory
import com.vallelix.ui.activities.ChatSettingsActivity
import com.vallelix.usecase.LoadChatDetailsUseCase_Factory
import com.vallelix.usecase.LoadUsersUseCaseRx
import com.vallelix.usecase.UpdateChatTitleUseCase_Factory
import com.vallelix.usecase.UploadChatAvatarUseCase_Factory
import com.vallelix.usecase.uploader.StartUploadUseCase
import com.vallelix.usecase.uploader.UploadRepository
import com.vallelix.viewmodel.chatsettings.ChatSettingsInteractor
import com.vallelix.viewmodel.chatsettings.ChatSettingsViewModel
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.util.DateTimeProvider
import com.vallelix.viewmodel.selectusers.SelectUsersInteractor
import com.vallelix.viewmodel.selectusers.SelectUsersViewModel
import com.vallelix.feature.compose.message.ComposeMessageActivity
import com.vallelix.feature.compose.message.ComposeMessageInteractor
import com.vallelix.feature.compose.message.ComposeMessageViewModel
import com.vallelix.feature.compose.news.ComposeNewsActivity
import com.vallelix.feature.compose.news.ComposeNewsViewModel
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.usecase.LoadMetaUrlUseCase
import com.vallelix.usecase.UpdateComposeMessageBodyUseCase
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import javax.inject.Provider
import com.vallelix.feature.settings.notification.usecase.ChangePushNotificationSettingUseCase
import com.vallelix.feature.settings.notification.usecase.ChangeUserNotificationSettingUseCase
import com.vallelix.feature.settings.privacy.PrivacySettingsActivity
import com.vallelix.feature.settings.privacy.PrivacySettingsInteractor
import com.vallelix.feature.settings.privacy.PrivacySettingsViewModel
import com.vallelix.storage.UserSettingsRepository_Factory
import com.vallelix.storage.repository.SettingsRepository_Factory
import com.vallelix.storage.repository.device.DeviceRepositoryImpl
import com.vallelix.storage.repository.device.DeviceRepositoryRx
import com.vallelix.usecase.ChangePrivacyLevelUseCase_Factory
import com.vallelix.usecase.LoadPushNotificationSettingsUseCase_Factory
import com.vallelix.usecase.LoadUserSettingsUseCase
import com.vallelix.usecase.UpdateDeviceUseCase
import com.vallelix.usecase.UpdateUserSettingsUseCase
import com.vallelix.usecase.model.DeviceToNotificationSettingMapper
import com.vallelix.storage.repository.user.UserRepository as UserAccountRepository

/**
 * The application graph, written out by hand as Dagger would generate it: one instance of each
 * class for the whole process, made on first use, and one injector per screen that sets its
 * injected fields.
 */
class DaggerAppComponent private constructor(
    private val appModule: AppModule,
    private val reactNativeModule: ReactNativeModule
) : AppComponent {

    /**
     * Both modules must be set before build. Each setter returns the builder for chaining, and
     * setting one twice keeps the last module.
     */
    class Builder internal constructor() {
        private var appModule: AppModule? = null
        private var reactNativeModule: ReactNativeModule? = null

        fun appModule(appModule: AppModule) = apply { this.appModule = appModule }

        fun reactNativeModule(reactNativeModule: ReactNativeModule) = apply { this.reactNativeModule = reactNativeModule }

        /**
         * checkNotNull throws IllegalStateException with the given message when a module is
         * missing, so a half-filled builder never yields a component.
         */
        fun build(): AppComponent = DaggerAppComponent(
            checkNotNull(appModule) { "AppModule must be set" },
            checkNotNull(reactNativeModule) { "ReactNativeModule must be set" }
        )
    }

    /**
     * Every property below is lazy, which is why one may read a property declared after it. A
     * plain val initializer that read a later lazy property would reach its delegate before it
     * exists and throw. Kotlin's default lazy is synchronized, so concurrent first reads still
     * build one instance, but two properties reading each other would recurse until the stack
     * overflows.
     */
    private val context by lazy { appModule.provideContext() }
    /**
     * Overrides the AppComponent property. environment, SharedStorageUtils and the device
     * repository all take this same instance.
     */
    override val preferences: SharedPreferences by lazy { appModule.provideSharedPreferences() }
    /**
     * The environment is derived from the preferences, so its first read builds them too. It is
     * first read through Retrofit, the emitter socket, analytics or the inject call.
     */
    private val environment by lazy { appModule.provideEnvironment(preferences) }
    /**
     * Each scheduler, and the dispatcher, is asked of AppModule once and then shared by every
     * class here that takes it. The single-thread scheduler is the exception: it is fetched anew
     * for each groups list view model.
     */
    private val ioScheduler by lazy { appModule.provideIoScheduler() }
    private val uiScheduler by lazy { appModule.provideUiScheduler() }
    private val computationScheduler by lazy { appModule.provideComputationScheduler() }
    private val timerScheduler by lazy { appModule.provideTimerScheduler() }
    private val ioDispatcher by lazy { appModule.provideIoDispatcher() }
    /**
     * Gson and Moshi both go into each Retrofit and into DBHandler, so the same parser objects
     * serve the API and the database.
     */
    private val gson by lazy { appModule.provideGson() }
    private val moshi by lazy { appModule.provideMoshi() }
    /**
     * SharedStorageUtils wraps the same preferences, and the HTTP client is built with it. Screens
     * that receive sharedStorageUtils share this one instance with the client.
     */
    private val sharedStorageUtils by lazy { SharedStorageUtils(preferences) }
    /**
     * One OkHttpClient serves both Retrofit instances and the emitter socket.
     */
    private val okHttpClient by lazy { appModule.provideOkHttpClient(sharedStorageUtils) }
    /**
     * apiRetrofit and authRetrofit differ only in base URL. AuthService alone is created from
     * authRetrofit; every other service interface here comes from apiRetrofit.
     */
    private val apiRetrofit by lazy { appModule.provideRetrofit(environment.apiBaseUrl, okHttpClient, gson, moshi) }
    private val authRetrofit by lazy { appModule.provideRetrofit(environment.authBaseUrl, okHttpClient, gson, moshi) }
    private val vallelixService by lazy { apiRetrofit.create(VallelixService::class.java) }
    private val menuService by lazy { apiRetrofit.create(MenuService::class.java) }
    private val activityControlService by lazy { apiRetrofit.create(ActivityControlService::class.java) }
    /**
     * Public, unlike the services around it, so code holding the concrete component can reach the
     * message API directly.
     */
    val messageService by lazy { apiRetrofit.create(MessageService::class.java) }
    private val featureAnnouncementService by lazy { apiRetrofit.create(FeatureAnnouncementService::class.java) }
    private val recipientService by lazy { apiRetrofit.create(RecipientService::class.java) }
    private val fileService by lazy { apiRetrofit.create(FileService::class.java) }
    private val authService by lazy { authRetrofit.create(AuthService::class.java) }
    private val customPageService by lazy { apiRetrofit.create(CustomPageService::class.java) }
    private val appsService by lazy { apiRetrofit.create(AppsService::class.java) }
    private val vallelixServiceCo by lazy { apiRetrofit.create(VallelixServiceCo::class.java) }
    private val pollService by lazy { apiRetrofit.create(PollService::class.java) }
    private val messageActionsService by lazy { apiRetrofit.create(MessageActionsService::class.java) }
    private val eventService by lazy { apiRetrofit.create(EventService::class.java) }
    private val settingsService by lazy { apiRetrofit.create(SettingsService::class.java) }

    /**
     * DBUpdateTrigger runs on the timer scheduler. This one instance goes to DBHandler and to the
     * user, network, menu, message, comments, timeline, task and platform announcement
     * repositories that take it.
     */
    private val dbUpdateTrigger by lazy { DBUpdateTrigger(timerScheduler) }
    /**
     * The single DBHandler: every class here that takes a database handler gets this one.
     */
    private val dbHandler by lazy { DBHandler(context, gson, moshi, dbUpdateTrigger) }
    private val userRepository by lazy { UserRepository(ioScheduler, dbHandler, dbUpdateTrigger) }
    /**
     * Two user repositories coexist. userRepository is built on the IO scheduler, database and
     * trigger; userAccountRepository, the aliased user.UserRepository, is built on the API service
     * and database. Screens receive one or the other by field: ForgotPasswordActivity's
     * userRepository is the account one.
     */
    private val userAccountRepository by lazy { UserAccountRepository(vallelixService, dbHandler) }
    /**
     * AuthRepository combines the auth service, the account repository, shared storage and the
     * database. navigationService, pushRegistrar, LoginActivity and each LoginUseCase all get this
     * same instance.
     */
    private val authRepository by lazy { AuthRepository(authService, userAccountRepository, sharedStorageUtils, dbHandler) }
    /**
     * The Rx toggle repository reads through the local one, and FeatureToggleRepositoryCo wraps
     * the Rx one. The application receives the local repository directly, so all three are the
     * same instances wherever they are injected.
     */
    private val localFeatureToggleRepository by lazy { LocalFeatureToggleRepository(ioScheduler) }
    private val featureToggleRepository by lazy { FeatureToggleRepository(localFeatureToggleRepository, ioScheduler) }
    /**
     * There are three network repositories. The API one serves network selection and the terms
     * dialog. The Rx and coroutine ones are built on the database, trigger and shared storage, and
     * only the Rx one also takes feature toggles.
     */
    private val networkRepository by lazy { NetworkRepository(vallelixService, dbHandler) }
    private val networkRepositoryRx by lazy {
        NetworkRepositoryRx(ioScheduler, dbHandler, dbUpdateTrigger, sharedStorageUtils, featureToggleRepository)
    }
    private val networkRepositoryCo by lazy { NetworkRepositoryCo(ioDispatcher, dbHandler, dbUpdateTrigger, sharedStorageUtils) }
    private val featureAnnouncementRepository by lazy { FeatureAnnouncementRepository() }
    private val menuRepository by lazy { MenuRepository(ioScheduler, dbHandler, dbUpdateTrigger) }
    private val trackingRepository by lazy { TrackingRepository(ioScheduler) }
    /**
     * Built with the IO scheduler only. This one instance is shared by the use case and the
     * interactor of every recipients list view model.
     */
    private val recipientsRepository by lazy { RecipientsRepository_Factory.newInstance(ioScheduler) }
    private val lockoutRepository by lazy { LockoutRepository(ioScheduler) }
    /**
     * There is one RecipientsHelper for the process, so the groups it loads per message type stay
     * in its maps across recipient pickers. A later load of the same type replaces them, and its
     * callbacks arrive on the UI scheduler.
     */
    private val recipientsHelper by lazy { RecipientsHelper(recipientService, dbHandler, ioScheduler, uiScheduler) }
    /**
     * Shared by the compose message interactor and its body update use case, in every compose
     * message view model made.
     */
    private val composeRepository by lazy { ComposeRepository() }
    private val platformAnnouncementRepository by lazy {
        PlatformAnnouncementRepository_Factory.newInstance(ioScheduler, dbHandler, dbUpdateTrigger)
    }
    /**
     * DeviceRepositoryImpl wraps the Rx device repository, the API and the preferences. The push
     * setting, privacy level and push settings load use cases all take both instances; the device
     * update use case takes the first.
     */
    private val deviceRepositoryRx by lazy { DeviceRepositoryRx(ioScheduler) }
    private val deviceRepository by lazy { DeviceRepositoryImpl(vallelixService, preferences, deviceRepositoryRx) }
    /**
     * Overridden from AppComponent. The user settings repository wraps this same instance, and so
     * does the push settings load use case.
     */
    override val settingsRepository by lazy { SettingsRepository_Factory.newInstance(ioScheduler) }
    private val userSettingsRepository by lazy { UserSettingsRepository_Factory.newInstance(settingsRepository, ioScheduler) }
    /**
     * The user settings load and update use cases are singletons shared by the privacy settings
     * interactor and the notification setting use cases. The update use case takes both the Rx and
     * the coroutine API services.
     */
    private val loadUserSettingsUseCase by lazy { LoadUserSettingsUseCase(vallelixService, dbHandler, userSettingsRepository, ioScheduler) }
    private val updateUserSettingsUseCase by lazy { UpdateUserSettingsUseCase(vallelixService, vallelixServiceCo, dbHandler, ioScheduler) }
    override val loadPushNotificationSettingsUseCase by lazy {
        LoadPushNotificationSettingsUseCase_Factory.newInstance(deviceRepository, deviceRepositoryRx, settingsRepository, loadUserSettingsUseCase)
    }
    override val changePushNotificationSettingUseCase by lazy { ChangePushNotificationSettingUseCase(deviceRepository, deviceRepositoryRx) }
    override val changeUserNotificationSettingUseCase by lazy {
        ChangeUserNotificationSettingUseCase(userSettingsRepository, updateUserSettingsUseCase)
    }
    override val changePrivacyLevelUseCase by lazy { ChangePrivacyLevelUseCase_Factory.newInstance(deviceRepository, deviceRepositoryRx) }
    /**
     * Shared by the pinned message use case of every message options view model.
     */
    private val pinnedMessagesRepository by lazy { PinnedMessagesRepository_Factory.newInstance() }
    /**
     * There are two message repositories. messageRepository is built on the database, trigger and
     * IO scheduler. messageDetailRepository, the aliased message.MessageRepository, is built on
     * the message, coroutine and event services. Likes, event detail, RSVP and timeline updates
     * take the latter.
     */
    private val messageRepository by lazy { MessageRepository(dbHandler, dbUpdateTrigger, ioScheduler) }
    private val messageEmbedProvider by lazy { MessageDetailEmbedProvider() }
    private val messageDetailRepository by lazy {
        MessageDetailRepository(messageService, vallelixServiceCo, dbHandler, messageEmbedProvider, ioScheduler, eventService)
    }
    /**
     * There is one translation repository for the process. Message actions, message options, and
     * message and comment loading with translation all take this instance, so they work on one
     * object.
     */
    private val messageTranslationRepository by lazy { MessageTranslationRepository() }
    private val fetchCommentsUseCase by lazy { FetchCommentsUseCase(messageService, dbHandler, ioScheduler) }
    private val loadMessageUseCase by lazy { LoadMessageUseCase(dbHandler, pollService, messageEmbedProvider, messageService) }
    private val markMessageReadUseCase by lazy { MarkMessageReadUseCaseRx(messageService, dbHandler, ioScheduler) }
    private val loadMessageWithTranslationUseCase by lazy {
        LoadMessageWithTranslationUseCase(messageRepository, messageTranslationRepository, ioScheduler)
    }
    /**
     * Built on the context, shared storage and IO scheduler. It is shared by every message action
     * delegate, the URL navigation use cases and task details.
     */
    private val downloadFileRxUseCase by lazy { DownloadFileRxUseCase(context, sharedStorageUtils, ioScheduler) }

    /** One per screen, like the view models that use it. */
    private fun messageActionsInteractorDelegate(): MessageActionsInteractorDelegate =
        MessageActionsInteractorDelegate_Factory.newInstance(
            downloadFileRxUseCase,
            messageRepository,
            PinMessageUseCase(messageActionsService, dbHandler, ioScheduler),
            UnpinMessageUseCase(messageActionsService, dbHandler, ioScheduler),
            LockMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            LikeMessageUseCaseRx(messageDetailRepository, ioScheduler),
            AllowCommentsForMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            SubscribeToMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            DeleteMessageUseCaseRx(messageService, dbHandler, ioScheduler),
            TranslateMessageUseCase(messageActionsService, messageTranslationRepository, dbHandler, ioScheduler),
            ReportInappropriateContentUseCase(messageService, ioScheduler),
            ReportUserUseCase(messageService, ioScheduler),
            messageTranslationRepository,
            GetNavigationFromUrlAndDownloadFileUseCase(vallelixService, downloadFileRxUseCase, environment, ioScheduler),
            analyticsWrapper,
            ioScheduler
        )

    /** The coroutine form of the message actions, one per caller; no screen of the app hosts it yet. */
    val messageActionsInteractorDelegateCo: MessageActionsInteractorDelegateCo
        get() = MessageActionsInteractorDelegateCo_Factory.newInstance(
            DownloadFileUseCaseCo(downloadFileRxUseCase),
            messageRepository,
            PinMessageUseCase(messageActionsService, dbHandler, ioScheduler),
            UnpinMessageUseCase(messageActionsService, dbHandler, ioScheduler),
            LockMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            LikeMessageUseCaseRx(messageDetailRepository, ioScheduler),
            AllowCommentsForMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            SubscribeToMessageUseCaseRx(vallelixServiceCo, dbHandler, ioScheduler),
            DeleteMessageUseCaseRx(messageService, dbHandler, ioScheduler),
            TranslateMessageUseCase(messageActionsService, messageTranslationRepository, dbHandler, ioScheduler),
            ReportInappropriateContentUseCase(messageService, ioScheduler),
            ReportUserUseCase(messageService, ioScheduler),
            messageTranslationRepository,
            GetNavigationFromUrlAndDownloadFileUseCaseCo(
                GetNavigationFromUrlAndDownloadFileUseCase(vallelixService, downloadFileRxUseCase, environment, ioScheduler)
            ),
            analyticsWrapper
        )

    /**
     * Built once on first read. It takes a GetNetworkUseCase of its own and reads groupService and
     * featureToggleRepositoryCo, declared further down, which laziness permits.
     */
    override val toggledGetComposeOptionsUseCase by lazy {
        ToggledGetComposeOptionsUseCase(
            userRepository, GetNetworkUseCase(dbHandler), getUserUseCase, featureToggleRepositoryCo, vallelixServiceCo, groupService
        )
    }

    /** An update's detail: loading, observing and marking it read, and the message actions on it. */
    val updateInteractor: UpdateInteractor
        get() = UpdateInteractor(
            loadMessageWithTranslationUseCase, loadMessageUseCase, messageRepository, markMessageReadUseCase, ioScheduler,
            messageActionsInteractorDelegate(), featureToggleRepository, userRepository
        )

    /**
     * The poll composition and answers repositories are singletons, and the same instances go into
     * createPollUseCase. Callers reading them through AppComponent therefore see the objects the
     * use case works with.
     */
    override val composePollRepository by lazy { ComposePollRepository() }
    override val answersRepository by lazy { AnswersRepository() }
    /**
     * GetMessageContainerIdsUseCase is made here and held only by this use case.
     */
    override val createPollUseCase by lazy {
        CreatePollUseCase(pollService, composePollRepository, dbHandler, GetMessageContainerIdsUseCase(), answersRepository)
    }
    /**
     * The event repository is made inline and held only by this use case, unlike the other
     * repositories, which are shared properties.
     */
    override val getEventsListUseCase by lazy { GetEventsListUseCase(EventRepositoryImpl(vallelixService, dbHandler)) }
    /**
     * Event detail and RSVP share messageDetailRepository; RSVP also takes the account repository.
     */
    override val getEventDetailUseCase by lazy { GetEventDetailUseCase(messageDetailRepository) }
    override val updateRsvpStatusUseCase by lazy { UpdateRsvpStatusUseCase(messageDetailRepository, userAccountRepository) }
    override val setEventRemindersUseCase by lazy { SetEventRemindersUseCase(messageService, dbHandler) }
    /**
     * The default reminders repository is shared by the load and set use cases, and both call the
     * settings service.
     */
    override val defaultEventRemindersRepository by lazy { DefaultEventRemindersRepository_Factory.newInstance(ioScheduler) }
    override val loadDefaultEventReminderSettingsUseCase by lazy {
        LoadDefaultEventReminderSettingsUseCase(defaultEventRemindersRepository, settingsService)
    }
    override val setDefaultEventReminderUseCase by lazy {
        SetDefaultEventReminderUseCase(settingsService, defaultEventRemindersRepository)
    }
    override val timelineRepository by lazy { TimelineRepository(dbHandler, dbUpdateTrigger) }
    /**
     * Builds its own TimelineWatcher over the shared notification bus and its own delete use case,
     * and is passed the coroutine IO dispatcher.
     */
    override val listenForTimelineUpdatesUseCase by lazy {
        ListenForTimelineUpdatesUseCase_Factory.newInstance(
            dbHandler, TimelineWatcher(notificationBus), messageDetailRepository,
            DeleteMessageUseCaseRx(messageService, dbHandler, ioScheduler), ioDispatcher
        )
    }

    /**
     * Built on the shared HTTP client and environment. The notification bus, every LoginActivity,
     * the application and its status and network-appeared helpers all get this one socket.
     */
    private val emitterSocket by lazy { EmitterSocket(okHttpClient, environment) }
    /**
     * The one bus over the socket is passed to presence, badges, memberships, custom menus,
     * platform announcements, the timeline watcher and, through NotificationBusCo, task updates.
     */
    private val notificationBus by lazy { NotificationBus(emitterSocket) }
    /** Public for tests, which read presence as the app keeps it. */
    val presenceDndRepository by lazy { PresenceDndRepository(ioScheduler) }
    /**
     * The presence service and every chat settings interactor take the same presence repository.
     */
    private val presenceService by lazy { PresenceService_Factory.newInstance(notificationBus, userAccountRepository, presenceDndRepository) }
    private val badgeService by lazy { BadgeService(notificationBus) }
    /**
     * Declared here, but already read by toggledGetComposeOptionsUseCase and the group
     * notification use cases above, which laziness permits.
     */
    private val groupService by lazy { apiRetrofit.create(GroupService::class.java) }
    /**
     * GroupRepository, built on the IO scheduler, and GroupApiRepository, the aliased
     * group.GroupRepository built on the API and database, are both shared. The groups list
     * interactor takes both.
     */
    private val groupRepository by lazy { GroupRepository(ioScheduler) }
    private val groupApiRepository by lazy { GroupApiRepository(vallelixService, dbHandler) }
    /** Public, like the group use cases below, for the screens that use them and for tests. */
    val membershipsService by lazy { MembershipsService(dbHandler, groupApiRepository, Logger(), notificationBus) }
    /**
     * Made once and handed to every GroupActivity, while that screen's leave use case is made per
     * injection.
     */
    val configureGroupNotificationsUseCase by lazy { ConfigureGroupNotificationsUseCase(groupService, groupRepository, dbHandler) }
    val configureAllGroupNotificationsUseCase by lazy { ConfigureAllGroupNotificationsUseCase(groupService) }
    /**
     * Takes its own GetGroupTypesUseCase over the database.
     */
    val getLocalizedGroupUseCase by lazy { GetLocalizedGroupUseCase(GetGroupTypesUseCase(dbHandler)) }
    /**
     * Depends on the context, auth, the Rx network repository and the database.
     * SelectNetworkActivity gets this instance, and so do readers of AppComponent.
     */
    override val navigationService by lazy { NavigationService(context, authRepository, networkRepositoryRx, dbHandler) }
    /**
     * The same registrar reaches each LoginUseCase and, through AppComponent, the application. Its
     * device update use case is built on deviceRepository, a new mapper and the environment.
     */
    override val pushRegistrar by lazy { PushRegistrar(
            GetDeviceIdUseCase(), UpdateDeviceUseCase(deviceRepository, DeviceToNotificationSettingMapper(), environment), authRepository, ioScheduler
        ) }
    /**
     * The menu fetch use case is shared by CustomMenuService and the application. Both are built
     * over the same menu repository.
     */
    private val fetchAndStoreMenuUseCase by lazy { FetchAndStoreMenuUseCase(menuService, menuRepository, ioScheduler) }
    private val customMenuService by lazy {
        CustomMenuService(notificationBus, fetchAndStoreMenuUseCase, menuRepository, networkRepositoryRx)
    }
    /**
     * Holds a list with one Mixpanel implementation, built from AppModule's token, the
     * environment, the context and shared storage. Message actions, the network selection
     * presenter, several screens and the application share this wrapper.
     */
    private val analyticsWrapper by lazy {
        AnalyticsWrapper(
            listOf(
                MixpanelAnalyticsImpl(environment, MixpanelContext(appModule.provideMixpanelToken()), context, sharedStorageUtils)
            )
        )
    }

    /**
     * Each task view model gets its own interactor and use cases around the one task service and
     * repository.
     */
    private val taskService by lazy { apiRetrofit.create(TaskService::class.java) }
    private val taskRepository by lazy { TaskRepository(dbHandler, dbUpdateTrigger) }
    private val notificationBusCo by lazy { NotificationBusCo(notificationBus) }
    /**
     * A coroutine wrapper over the shared Rx toggle repository, passed to compose options and to
     * the task interactors.
     */
    private val featureToggleRepositoryCo by lazy { FeatureToggleRepositoryCo(featureToggleRepository) }
    /**
     * One task update listener, built on the coroutine bus, Gson and the database, shared by all
     * TasksViewModels.
     */
    private val listenForTaskUpdatesUseCase by lazy { ListenForTaskUpdatesUseCase_Factory.newInstance(notificationBusCo, gson, dbHandler) }
    private val getFeedbackFormUrlUseCase by lazy { GetFeedbackFormUrlUseCase(networkRepositoryRx, networkRepositoryCo, userRepository) }

    /**
     * The React instance manager comes from ReactNativeModule once and is given to every
     * InboxActivity.
     */
    private val reactInstanceManager by lazy { reactNativeModule.provideReactInstanceManager() }
    private val chatService by lazy { apiRetrofit.create(ChatService::class.java) }
    /** Public for tests, which read the chats as the app keeps them. */
    val chatRepository by lazy { ChatRepository_Factory.newInstance(ioScheduler) }
    /**
     * One upload repository is shared by chat avatar uploads and task creation, each with its own
     * StartUploadUseCase.
     */
    private val uploadRepository by lazy { UploadRepository(ioScheduler) }
    /**
     * Takes a new DateTimeProvider. It is shared by compose options, default recipients, chat
     * settings and user selection.
     */
    private val getUserUseCase by lazy { GetUserUseCase(userAccountRepository, userRepository, DateTimeProvider()) }
    /**
     * Shared by the compose message and compose news view models. It combines memberships, the
     * active network lookup, and both the Rx and coroutine user lookups.
     */
    private val loadDefaultRecipientUseCase by lazy {
        LoadDefaultRecipientUseCase(membershipsService, GetNetworkUseCase(dbHandler), getUserUseCase, GetUserUseCaseCo(userAccountRepository), ioScheduler)
    }

    /**
     * Each Provider runs on every create for its class, building a new view model with new
     * interactors and mappers around the shared singletons. The androidx ViewModelProvider calls
     * the factory only when its store lacks that class, so a screen keeps one instance per store.
     * Keys must be the exact classes the screens request.
     */
    override val viewModelFactory by lazy {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, Provider<out ViewModel>>(
                PollViewModel::class.java to Provider {
                    // Runs on the coroutine dispatcher with a new PollViewModelDelegate.Impl, and
                    // its vote use case is built per view model.
                    PollViewModel(
                        PollInteractorDelegate(VotePollUseCase(pollService, dbHandler), pollService, dbHandler, ioDispatcher),
                        PollViewModelDelegate.Impl()
                    )
                },
                NewsDetailViewModel::class.java to Provider {
                    // Gets its own message action delegate from
                    // messageActionsInteractorDelegate(). It shares the load, translation-load and
                    // mark-read use cases with the update interactor.
                    NewsDetailViewModel(
                        NewsDetailInteractor(
                            loadMessageUseCase, loadMessageWithTranslationUseCase, markMessageReadUseCase,
                            AcknowledgeNewsUseCase(messageService, dbHandler, ioScheduler), userRepository,
                            messageActionsInteractorDelegate(), ioScheduler
                        ),
                        NewsUiMapper(context),
                        uiScheduler,
                        computationScheduler
                    )
                },
                EditHistoryViewModel::class.java to Provider {
                    // Needs only the message service and schedulers; its mappers are made per view
                    // model.
                    EditHistoryViewModel(
                        EditHistoryInteractor(GetEditHistoryUseCase_Factory.newInstance(messageService), ioScheduler),
                        uiScheduler,
                        computationScheduler,
                        EditHistoryUiMappers()
                    )
                },
                MessageOptionsViewModel::class.java to Provider {
                    // GetNetworkUseCase and MessageOptionsRuleFactory are made per view model. The
                    // message, translation and pinned message repositories are shared.
                    MessageOptionsViewModel_Factory.newInstance(
                        MessageOptionsInteractor_Factory.newInstance(
                            ioScheduler,
                            GetMessageOptionsUseCase_Factory.newInstance(
                                ioScheduler, messageRepository, messageTranslationRepository, GetNetworkUseCase(dbHandler),
                                MessageOptionsRuleFactory()
                            ),
                            GetPinnedMessageUseCase(pinnedMessagesRepository),
                            messageRepository
                        ),
                        MessageOptionsUiMapper(context),
                        uiScheduler,
                        computationScheduler
                    )
                },
                GroupOptionsViewModel::class.java to Provider {
                    GroupOptionsViewModel_Factory.newInstance(
                        GroupOptionsInteractor_Factory.newInstance(ioScheduler, GetGroupOptionsUseCase(groupApiRepository)),
                        uiScheduler,
                        computationScheduler,
                        GroupOptionsMapper(context)
                    )
                },
                MessageRecipientsListViewModel::class.java to Provider {
                    MessageRecipientsListViewModel(
                        MessageRecipientsListInteractor(
                            GetMessageRecipientsUseCase_Factory.newInstance(vallelixService, recipientsRepository, ioScheduler),
                            recipientsRepository,
                            timerScheduler,
                            ioScheduler
                        ),
                        uiScheduler,
                        computationScheduler
                    )
                },
                LockoutViewModel::class.java to Provider {
                    // The lockout load and accept use cases share the activity control service
                    // with the application's GetActivityControlUseCase. Accepting takes the shared
                    // lockout repository.
                    LockoutViewModel(
                        LockoutInteractor(
                            LoadActivityControlStatementUseCase(activityControlService),
                            AcceptActivityControlStatementUseCase(activityControlService, lockoutRepository),
                            ioScheduler
                        ),
                        uiScheduler,
                        computationScheduler,
                        LockoutUiMapper(context)
                    )
                },
                PlatformAnnouncementViewModel::class.java to Provider {
                    PlatformAnnouncementViewModel(
                        PlatformAnnouncementInteractor(ioScheduler, platformAnnouncementRepository),
                        uiScheduler,
                        computationScheduler
                    )
                },
                PrivacySettingsViewModel::class.java to Provider {
                    PrivacySettingsViewModel(
                        PrivacySettingsInteractor(
                            loadUserSettingsUseCase, updateUserSettingsUseCase, userSettingsRepository, featureToggleRepository, ioScheduler
                        ),
                        uiScheduler,
                        computationScheduler
                    )
                },
                ChatSettingsViewModel::class.java to Provider {
                    // Takes the chat service and repository several times: directly, and through
                    // the load, title and avatar upload use cases, each new per view model.
                    ChatSettingsViewModel(
                        ChatSettingsInteractor(
                            LoadUsersUseCaseRx(chatService, userRepository, ioScheduler),
                            getUserUseCase,
                            userRepository,
                            LoadChatDetailsUseCase_Factory.newInstance(chatService, chatRepository),
                            chatRepository,
                            presenceDndRepository,
                            chatService,
                            UpdateChatTitleUseCase_Factory.newInstance(chatService, chatRepository, ioScheduler),
                            UploadChatAvatarUseCase_Factory.newInstance(
                                StartUploadUseCase(context, fileService, uploadRepository, ioScheduler), uploadRepository, chatRepository, chatService
                            ),
                            ioScheduler,
                            timerScheduler
                        ),
                        uiScheduler,
                        computationScheduler
                    )
                },
                TasksViewModel::class.java to Provider {
                    // Gets new fetch, status and delete use cases per view model but the shared
                    // listener, feedback URL use case and coroutine toggles. Its StringProvider is
                    // also new per view model.
                    TasksViewModel(
                        TasksInteractor(
                            FetchAndStoreTasksUseCase(taskService, taskRepository, GetActiveUserUseCaseCo(userRepository)),
                            taskRepository,
                            listenForTaskUpdatesUseCase,
                            sharedStorageUtils,
                            UpdateTaskStatusUseCase(taskService, taskRepository, dbHandler),
                            userRepository,
                            getFeedbackFormUrlUseCase,
                            featureToggleRepositoryCo,
                            DeleteTaskUseCase_Factory.newInstance(taskService),
                            ioDispatcher
                        ),
                        sharedStorageUtils,
                        StringProvider(context)
                    )
                },
                TaskDetailViewModel::class.java to Provider {
                    TaskDetailViewModel(
                        TaskDetailInteractor(
                            taskService, taskRepository, userRepository, featureToggleRepositoryCo,
                            UpdateTaskStatusUseCase(taskService, taskRepository, dbHandler), DeleteTaskUseCase_Factory.newInstance(taskService),
                            downloadFileRxUseCase, ioDispatcher
                        ),
                        sharedStorageUtils,
                        StringProvider(context)
                    )
                },
                CreateTaskViewModel::class.java to Provider {
                    CreateTaskViewModel(
                        CreateTaskInteractor(
                            taskService, vallelixService, userRepository, UpdateTaskUseCase_Factory.newInstance(taskService),
                            StartUploadUseCase(context, fileService, uploadRepository, ioScheduler), uploadRepository, ioDispatcher
                        )
                    )
                },
                GroupsListViewModel::class.java to Provider {
                    // provideSingleThreadScheduler is called on each creation instead of being
                    // held by the graph, so whether groups list view models share a scheduler
                    // depends on AppModule.
                    GroupsListViewModel(
                        GroupsListInteractor(
                            groupRepository,
                            groupApiRepository,
                            JoinGroupUseCase(groupApiRepository),
                            LeaveGroupUseCase(groupApiRepository),
                            ioScheduler
                        ),
                        uiScheduler,
                        appModule.provideSingleThreadScheduler()
                    )
                },
                SelectUsersViewModel::class.java to Provider {
                    SelectUsersViewModel(
                        SelectUsersInteractor(vallelixService, getUserUseCase, ioScheduler),
                        uiScheduler,
                        computationScheduler
                    )
                },
                ComposeMessageViewModel::class.java to Provider {
                    // Takes the content resolver of the graph's context and a new
                    // IconStringProvider. Its compose repository and default recipient use case
                    // are shared.
                    ComposeMessageViewModel(
                        ComposeMessageInteractor(
                            messageService, vallelixService, fileService, dbHandler, context.contentResolver, composeRepository,
                            UpdateComposeMessageBodyUseCase(composeRepository), LoadMetaUrlUseCase(messageService, ioScheduler),
                            IconStringProvider(), ioScheduler, loadDefaultRecipientUseCase
                        ),
                        uiScheduler,
                        computationScheduler
                    )
                },
                ComposeNewsViewModel::class.java to Provider {
                    // Takes services and schedulers directly, without an interactor. It shares the
                    // default recipient use case with compose message.
                    ComposeNewsViewModel(
                        messageService, vallelixService, fileService, dbHandler, context.contentResolver, featureToggleRepository,
                        ioScheduler, uiScheduler, loadDefaultRecipientUseCase
                    )
                },
                MainActivityViewModel::class.java to Provider {
                    MainActivityViewModel(
                        CheckIsAnnouncementAvailableUseCase(
                            networkRepositoryCo, featureAnnouncementRepository, featureAnnouncementService, ioDispatcher
                        )
                    )
                },
                CustomPageViewModel::class.java to Provider {
                    // Custom pages get a new HTML body delegate pair and Logger per view model.
                    CustomPageViewModel(
                        CustomPageInteractor(FetchCustomPageUseCase(customPageService), HtmlBodyInteractorDelegateCo(), ioDispatcher),
                        HtmlBodyViewModelDelegate.Impl(),
                        Logger()
                    )
                }
            )
        )
    }

    /**
     * Keys are screen classes. Dagger's dispatching injector looks up the instance's exact class,
     * so a subclass or an unlisted screen needs its own entry. The second map, for string keys, is
     * empty.
     */
    private val androidInjector: DispatchingAndroidInjector<Any> by lazy {
        DispatchingAndroidInjector_Factory.newInstance(
            mapOf(
                injector<EditHistoryActivity> { it.viewModelFactory = viewModelFactory },
                injector<UserListActivity> { it.presenter = UserListContainerPresenter(context) },
                injector<UserListFragment> {
                    // A new GetUsersUseCase per fragment injection.
                    it.getUsersUseCase = GetUsersUseCase(vallelixService, ioScheduler)
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<UserActivity> { it.vallelixService = vallelixService },
                injector<GroupActivity> {
                    it.vallelixService = vallelixService
                    it.configureGroupNotificationsUseCase = configureGroupNotificationsUseCase
                    it.leaveGroupUseCase = LeaveGroupUseCase(groupApiRepository)
                    it.ioScheduler = ioScheduler
                    it.uiScheduler = uiScheduler
                },
                injector<LoginActivity> {
                    // Built per injection, but it holds the shared auth repository and push
                    // registrar.
                    it.loginUseCase = LoginUseCase(authRepository, pushRegistrar)
                    it.authRepository = authRepository
                    it.emitterSocket = emitterSocket
                },
                injector<ForgotPasswordActivity> {
                    it.userRepository = userAccountRepository
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<SelectNetworkActivity> {
                    // A new presenter per activity, around the API network repository, the lockout
                    // repository and analytics.
                    it.presenter = SelectNetworkPresenter(
                        networkRepository, sharedStorageUtils, Logger(), analyticsWrapper, lockoutRepository
                    )
                    it.navigationService = navigationService
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<SetPasswordActivity> { it.userRepository = userAccountRepository },
                injector<TosDialogFragment> { it.networkRepository = networkRepository },
                injector<PrivacyStatementDialogFragment> { it.sharedStorageUtils = sharedStorageUtils },
                injector<MainActivity> {
                    // MainActivity receives the Rx network repository, the account user
                    // repository, presence, badges and custom menus. Its GetAppEntryUseCase is new
                    // per injection.
                    it.customMenuService = customMenuService
                    it.viewModelFactory = viewModelFactory
                    it.getAppEntryUseCase = GetAppEntryUseCase(appsService, dbHandler)
                    it.sharedStorageUtils = sharedStorageUtils
                    it.badgeService = badgeService
                    it.presenceService = presenceService
                    it.userRepository = userAccountRepository
                    it.networkRepositoryRx = networkRepositoryRx
                },
                injector<LockoutActivity> { it.viewModelsFactory = viewModelFactory },
                injector<CustomPageFragment> {
                    // The factory field is called viewModelsFactory on some screens and
                    // viewModelFactory or viewModelProviderFactory on others; all get the same
                    // factory.
                    it.viewModelsFactory = viewModelFactory
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<PrivacySettingsActivity> { it.viewModelFactory = viewModelFactory },
                injector<TasksFragment> { it.viewModelsFactory = viewModelFactory },
                injector<TasksListFragment> {
                    it.viewModelsFactory = viewModelFactory
                    it.analyticsWrapper = analyticsWrapper
                },
                injector<TaskDetailFragment> {
                    it.viewModelsFactory = viewModelFactory
                    it.sharedStorageUtils = sharedStorageUtils
                    it.analyticsWrapper = analyticsWrapper
                },
                injector<CreateTaskFragment> {
                    it.viewModelsFactory = viewModelFactory
                    // Gets its own StringProvider and IconStringProvider alongside the factory,
                    // which also builds its CreateTaskViewModel.
                    it.stringProvider = StringProvider(context)
                    it.sharedStorageUtils = sharedStorageUtils
                    it.iconStringProvider = IconStringProvider()
                },
                injector<ComposeMessageActivity> { it.viewModelProviderFactory = viewModelFactory },
                injector<ComposeNewsActivity> { it.viewModelFactory = viewModelFactory },
                injector<SelectRecipientActivity> {
                    // The shared RecipientsHelper goes to every recipient picker, with a new
                    // string provider and icon provider per injection.
                    it.recipientsHelper = recipientsHelper
                    it.recipientsStringProvider = RecipientsStringProvider(context)
                    it.iconStringProvider = IconStringProvider()
                    it.dbHandler = dbHandler
                },
                injector<SelectUsersActivity> { it.viewModelFactory = viewModelFactory },
                injector<InboxActivity> { it.reactInstanceManager = reactInstanceManager },
                injector<ChatSettingsActivity> {
                    it.viewModelsFactory = viewModelFactory
                    it.analyticsWrapper = analyticsWrapper
                },
                injector<NewsDetailActivity> {
                    it.stringProvider = StringProvider(context)
                    it.viewModelFactory = viewModelFactory
                    // A new DateUtil per injection, next to the shared analytics and the factory
                    // for its view model.
                    it.dateUtil = DateUtil()
                    it.analyticsWrapper = analyticsWrapper
                },
                injector<CommentsListFragment> {
                    // Comments load through a CommentsRepository made per fragment injection,
                    // together with the shared translation repository. They are fetched through
                    // the shared FetchCommentsUseCase, which each PostCommentUseCase also holds.
                    it.loadCommentsWithTranslationUseCase = LoadCommentsWithTranslationUseCase(
                        CommentsRepository(dbHandler, dbUpdateTrigger, ioScheduler), messageTranslationRepository, ioScheduler
                    )
                    it.fetchCommentsUseCase = fetchCommentsUseCase
                },
                injector<ComposeCommentFragment> {
                    it.postCommentUseCase = PostCommentUseCase(messageService, fetchCommentsUseCase, ioScheduler)
                    it.messageRepository = messageRepository
                },
                injector<MessageOptionsFragment> { it.viewModelFactory = viewModelFactory },
                injector<GroupOptionsFragment> { it.viewModelFactory = viewModelFactory },
                injector<MessageRecipientsListFragment> {
                    it.viewModelsFactory = viewModelFactory
                    it.stringProvider = StringProvider(context)
                }
            ),
            emptyMap()
        )
    }

    /**
     * Reading these properties here builds them now. After this call the preferences, HTTP stack,
     * database, emitter socket, notification bus and analytics exist before any screen asks for
     * them.
     */
    override fun inject(application: VallelixApplication) {
        // The injector map is lazy, and reading it builds only keys and Providers. Each screen's
        // objects are made when that screen is injected.
        application.dispatchingAndroidInjector = androidInjector
        application.environment = environment
        application.localFeatureToggleRepository = localFeatureToggleRepository
        // SubmitStatusUseCase, PlatformAnnouncementService, NetworkAppearedCallback, the lockout
        // and analytics checks and GlobalRxErrorHandler are made here and held only by the
        // application. A second inject call makes new ones.
        application.submitStatusUseCase = SubmitStatusUseCase(emitterSocket)
        application.emitterSocket = emitterSocket
        application.platformAnnouncementService =
            PlatformAnnouncementService(vallelixService, platformAnnouncementRepository, notificationBus, networkRepositoryRx, ioScheduler)
        application.networkAppearedCallback = NetworkAppearedCallback(emitterSocket)
        application.analyticsWrapper = analyticsWrapper
        application.userRepository = userRepository
        application.networkRepositoryRx = networkRepositoryRx
        application.ioScheduler = ioScheduler
        application.checkAnalyticsToInitializeUseCase =
            CheckAnalyticsToInitializeUseCase(trackingRepository, featureToggleRepository, userRepository, analyticsWrapper)
        application.trackingRepository = trackingRepository
        application.lockoutRepository = lockoutRepository
        // Takes the same lockoutRepository as the lockout view model and the network selection
        // presenter.
        application.getActivityControlUseCase = GetActivityControlUseCase(activityControlService, lockoutRepository, ioScheduler)
        application.featureToggleRepository = featureToggleRepository
        application.checkIsUserLockedOutUseCase = CheckIsUserLockedOutUseCase(lockoutRepository, networkRepositoryRx, userRepository)
        application.globalRxErrorHandler = GlobalRxErrorHandler()
        application.customMenuService = customMenuService
        application.fetchAndStoreMenuUseCase = fetchAndStoreMenuUseCase
    }

    /**
     * The component's constructor is private, so a component is made by calling builder(), setting
     * both modules, then calling build().
     */
    companion object {
        @JvmStatic
        fun builder() = Builder()

        /** An injector for screens of type [T] that sets their fields with [inject]. */
        private inline fun <reified T : Any> injector(crossinline inject: (T) -> Unit):
            Pair<Class<*>, Provider<AndroidInjector.Factory<*>>> =
            T::class.java to Provider { AndroidInjector.Factory<T> { AndroidInjector<T> { instance -> inject(instance) } } }
    }
}
