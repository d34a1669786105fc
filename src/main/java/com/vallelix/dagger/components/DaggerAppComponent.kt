package com.vallelix.dagger.components

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.vallelix.NetworkAppearedCallback
import com.vallelix.VallelixApplication
import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.api.webservice.AuthService
import com.vallelix.api.webservice.MessageService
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
import com.vallelix.service.CustomMenuService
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
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.FileService
import com.vallelix.storage.repository.ChatRepository_Factory
import com.vallelix.storage.repository.PresenceDndRepository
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
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import javax.inject.Provider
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

    class Builder internal constructor() {
        private var appModule: AppModule? = null
        private var reactNativeModule: ReactNativeModule? = null

        fun appModule(appModule: AppModule) = apply { this.appModule = appModule }

        fun reactNativeModule(reactNativeModule: ReactNativeModule) = apply { this.reactNativeModule = reactNativeModule }

        fun build(): AppComponent = DaggerAppComponent(
            checkNotNull(appModule) { "AppModule must be set" },
            checkNotNull(reactNativeModule) { "ReactNativeModule must be set" }
        )
    }

    private val context by lazy { appModule.provideContext() }
    override val preferences: SharedPreferences by lazy { appModule.provideSharedPreferences() }
    private val environment by lazy { appModule.provideEnvironment(preferences) }
    private val ioScheduler by lazy { appModule.provideIoScheduler() }
    private val uiScheduler by lazy { appModule.provideUiScheduler() }
    private val computationScheduler by lazy { appModule.provideComputationScheduler() }
    private val timerScheduler by lazy { appModule.provideTimerScheduler() }
    private val ioDispatcher by lazy { appModule.provideIoDispatcher() }
    private val gson by lazy { appModule.provideGson() }
    private val moshi by lazy { appModule.provideMoshi() }
    private val sharedStorageUtils by lazy { SharedStorageUtils(preferences) }
    private val okHttpClient by lazy { appModule.provideOkHttpClient(sharedStorageUtils) }
    private val apiRetrofit by lazy { appModule.provideRetrofit(environment.apiBaseUrl, okHttpClient, gson, moshi) }
    private val authRetrofit by lazy { appModule.provideRetrofit(environment.authBaseUrl, okHttpClient, gson, moshi) }
    private val vallelixService by lazy { apiRetrofit.create(VallelixService::class.java) }
    private val menuService by lazy { apiRetrofit.create(MenuService::class.java) }
    private val activityControlService by lazy { apiRetrofit.create(ActivityControlService::class.java) }
    private val messageService by lazy { apiRetrofit.create(MessageService::class.java) }
    private val featureAnnouncementService by lazy { apiRetrofit.create(FeatureAnnouncementService::class.java) }
    private val authService by lazy { authRetrofit.create(AuthService::class.java) }

    private val dbUpdateTrigger by lazy { DBUpdateTrigger(timerScheduler) }
    private val dbHandler by lazy { DBHandler(context, gson, moshi, dbUpdateTrigger) }
    private val userRepository by lazy { UserRepository(ioScheduler, dbHandler, dbUpdateTrigger) }
    private val userAccountRepository by lazy { UserAccountRepository(vallelixService, dbHandler) }
    private val authRepository by lazy { AuthRepository(authService, userAccountRepository, sharedStorageUtils, dbHandler) }
    private val localFeatureToggleRepository by lazy { LocalFeatureToggleRepository(ioScheduler) }
    private val featureToggleRepository by lazy { FeatureToggleRepository(localFeatureToggleRepository, ioScheduler) }
    private val networkRepository by lazy { NetworkRepository(vallelixService, dbHandler) }
    private val networkRepositoryRx by lazy {
        NetworkRepositoryRx(ioScheduler, dbHandler, dbUpdateTrigger, sharedStorageUtils, featureToggleRepository)
    }
    private val networkRepositoryCo by lazy { NetworkRepositoryCo(ioDispatcher, dbHandler, dbUpdateTrigger, sharedStorageUtils) }
    private val featureAnnouncementRepository by lazy { FeatureAnnouncementRepository() }
    private val menuRepository by lazy { MenuRepository(ioScheduler, dbHandler, dbUpdateTrigger) }
    private val trackingRepository by lazy { TrackingRepository(ioScheduler) }
    private val recipientsRepository by lazy { RecipientsRepository_Factory.newInstance(ioScheduler) }
    private val lockoutRepository by lazy { LockoutRepository(ioScheduler) }
    private val platformAnnouncementRepository by lazy {
        PlatformAnnouncementRepository_Factory.newInstance(ioScheduler, dbHandler, dbUpdateTrigger)
    }

    private val emitterSocket by lazy { EmitterSocket(okHttpClient, environment) }
    private val notificationBus by lazy { NotificationBus(emitterSocket) }
    /** Public for tests, which read presence as the app keeps it. */
    val presenceDndRepository by lazy { PresenceDndRepository(ioScheduler) }
    override val navigationService by lazy { NavigationService(context, authRepository, networkRepositoryRx, dbHandler) }
    override val pushRegistrar by lazy { PushRegistrar(GetDeviceIdUseCase(), authRepository, ioScheduler) }
    private val fetchAndStoreMenuUseCase by lazy { FetchAndStoreMenuUseCase(menuService, menuRepository, ioScheduler) }
    private val customMenuService by lazy {
        CustomMenuService(notificationBus, fetchAndStoreMenuUseCase, menuRepository, networkRepositoryRx)
    }
    private val analyticsWrapper by lazy {
        AnalyticsWrapper(
            listOf(
                MixpanelAnalyticsImpl(environment, MixpanelContext(appModule.provideMixpanelToken()), context, sharedStorageUtils)
            )
        )
    }

    private val reactInstanceManager by lazy { reactNativeModule.provideReactInstanceManager() }
    private val chatService by lazy { apiRetrofit.create(ChatService::class.java) }
    private val fileService by lazy { apiRetrofit.create(FileService::class.java) }
    /** Public for tests, which read the chats as the app keeps them. */
    val chatRepository by lazy { ChatRepository_Factory.newInstance(ioScheduler) }
    private val uploadRepository by lazy { UploadRepository(ioScheduler) }
    private val getUserUseCase by lazy { GetUserUseCase(userAccountRepository, userRepository, DateTimeProvider()) }

    private val viewModelFactory by lazy {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, Provider<out ViewModel>>(
                EditHistoryViewModel::class.java to Provider {
                    EditHistoryViewModel(
                        EditHistoryInteractor(GetEditHistoryUseCase_Factory.newInstance(messageService), ioScheduler),
                        uiScheduler,
                        computationScheduler,
                        EditHistoryUiMappers()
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
                ChatSettingsViewModel::class.java to Provider {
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
                SelectUsersViewModel::class.java to Provider {
                    SelectUsersViewModel(
                        SelectUsersInteractor(vallelixService, getUserUseCase, ioScheduler),
                        uiScheduler,
                        computationScheduler
                    )
                },
                MainActivityViewModel::class.java to Provider {
                    MainActivityViewModel(
                        CheckIsAnnouncementAvailableUseCase(
                            networkRepositoryCo, featureAnnouncementRepository, featureAnnouncementService, ioDispatcher
                        )
                    )
                }
            )
        )
    }

    private val androidInjector: DispatchingAndroidInjector<Any> by lazy {
        DispatchingAndroidInjector_Factory.newInstance(
            mapOf(
                injector<EditHistoryActivity> { it.viewModelFactory = viewModelFactory },
                injector<UserListActivity> { it.presenter = UserListContainerPresenter(context) },
                injector<UserListFragment> {
                    it.getUsersUseCase = GetUsersUseCase(vallelixService, ioScheduler)
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<UserActivity> { it.vallelixService = vallelixService },
                injector<GroupActivity> { it.vallelixService = vallelixService },
                injector<LoginActivity> {
                    it.loginUseCase = LoginUseCase(authRepository, pushRegistrar)
                    it.authRepository = authRepository
                },
                injector<ForgotPasswordActivity> {
                    it.userRepository = userAccountRepository
                    it.sharedStorageUtils = sharedStorageUtils
                },
                injector<SelectNetworkActivity> {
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
                    it.customMenuService = customMenuService
                    it.viewModelFactory = viewModelFactory
                },
                injector<LockoutActivity> { it.viewModelsFactory = viewModelFactory },
                injector<SelectUsersActivity> { it.viewModelFactory = viewModelFactory },
                injector<InboxActivity> { it.reactInstanceManager = reactInstanceManager },
                injector<ChatSettingsActivity> {
                    it.viewModelsFactory = viewModelFactory
                    it.analyticsWrapper = analyticsWrapper
                },
                injector<MessageRecipientsListFragment> {
                    it.viewModelsFactory = viewModelFactory
                    it.stringProvider = StringProvider(context)
                }
            ),
            emptyMap()
        )
    }

    override fun inject(application: VallelixApplication) {
        application.dispatchingAndroidInjector = androidInjector
        application.environment = environment
        application.localFeatureToggleRepository = localFeatureToggleRepository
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
        application.getActivityControlUseCase = GetActivityControlUseCase(activityControlService, lockoutRepository, ioScheduler)
        application.featureToggleRepository = featureToggleRepository
        application.checkIsUserLockedOutUseCase = CheckIsUserLockedOutUseCase(lockoutRepository, networkRepositoryRx, userRepository)
        application.globalRxErrorHandler = GlobalRxErrorHandler()
        application.customMenuService = customMenuService
        application.fetchAndStoreMenuUseCase = fetchAndStoreMenuUseCase
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        /** An injector for screens of type [T] that sets their fields with [inject]. */
        private inline fun <reified T : Any> injector(crossinline inject: (T) -> Unit):
            Pair<Class<*>, Provider<AndroidInjector.Factory<*>>> =
            T::class.java to Provider { AndroidInjector.Factory<T> { AndroidInjector<T> { instance -> inject(instance) } } }
    }
}
