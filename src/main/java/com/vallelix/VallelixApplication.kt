/*
 * Sets up process-wide services when the app process starts and ties the rest to the app's
 * foreground lifetime. onCreate loads native libraries and stops early in the restart helper
 * process. Otherwise it builds the Dagger component, injects the fields, installs the Rx error
 * handler and starts crash, analytics, announcement and network-switch subscriptions. Process
 * lifecycle events then call onAppForegrounded and onAppBackground in pairs, which open and close
 * the network callback, socket and activity-control subscriptions. The companion object exposes
 * the instance and its component, which are usable only after onCreate has run.
 */
package com.vallelix

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.soloader.SoLoader
import com.gojuno.koptional.rxjava3.filterSome
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.vallelix.controller.push.PushRegistrar
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.components.AppComponent
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.dagger.modules.AppModule
import com.vallelix.dagger.modules.ReactNativeModule
import com.vallelix.error.GlobalRxErrorHandler
import com.vallelix.extensions.connectivityManager
import com.vallelix.feature.activitycontrol.LockoutActivity
import com.vallelix.feature.activitycontrol.LockoutLifecycleCallbacks
import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.feature.activitycontrol.LockoutState
import com.vallelix.feature.activitycontrol.usecase.GetActivityControlUseCase
import com.vallelix.receiver.LocaleChangeReceiver
import com.vallelix.service.CustomMenuService
import com.vallelix.service.NavigationService
import com.vallelix.service.PlatformAnnouncementService
import com.vallelix.service.emitter.EmitterSocket
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.usecase.CheckAnalyticsToInitializeUseCase
import com.vallelix.usecase.CheckIsUserLockedOutUseCase
import com.vallelix.usecase.FetchAndStoreMenuUseCase
import com.vallelix.usecase.LockoutModel
import com.vallelix.usecase.SubmitStatusUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.TrackingModel
import com.vallelix.util.ActivityLifecycleLogger
import com.vallelix.util.Logger
import com.vallelix.util.combineLatestWithPair
import com.vallelix.util.plusAssign

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.util.Locale

import javax.inject.Inject

import nl.vallelix.vallelix.BuildConfig

import org.threeten.bp.ZoneId

open class VallelixApplication : Application(), HasAndroidInjector, LifecycleObserver {
    @Inject lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    @Inject lateinit var environment: Environment

    @Inject lateinit var localFeatureToggleRepository: LocalFeatureToggleRepository

    @Inject lateinit var submitStatusUseCase: SubmitStatusUseCase

    @Inject lateinit var emitterSocket: EmitterSocket

    @Inject lateinit var platformAnnouncementService: PlatformAnnouncementService

    @Inject lateinit var networkAppearedCallback: NetworkAppearedCallback

    @Inject lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject lateinit var userRepository: UserRepository

    @Inject lateinit var networkRepositoryRx: NetworkRepositoryRx

    @Inject
    @IoScheduler
    lateinit var ioScheduler: Scheduler

    @Inject lateinit var checkAnalyticsToInitializeUseCase: CheckAnalyticsToInitializeUseCase

    @Inject lateinit var trackingRepository: TrackingRepository

    @Inject lateinit var lockoutRepository: LockoutRepository

    @Inject lateinit var getActivityControlUseCase: GetActivityControlUseCase

    @Inject lateinit var featureToggleRepository: FeatureToggleRepository

    @Inject lateinit var checkIsUserLockedOutUseCase: CheckIsUserLockedOutUseCase

    @Inject lateinit var globalRxErrorHandler: GlobalRxErrorHandler

    @Inject lateinit var customMenuService: CustomMenuService

    @Inject lateinit var fetchAndStoreMenuUseCase: FetchAndStoreMenuUseCase

    private lateinit var appComponent: AppComponent

    /**
     * Replaced on every ON_START and disposed on every ON_STOP, so it only holds subscriptions for
     * a single foreground period.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    private lateinit var pushRegistrar: PushRegistrar

    override fun onCreate() {
        super.onCreate()

        // Runs before the early return, so native libraries are loaded in every process, including
        // the helper.
        SoLoader.init(this, false)

        // The restart helper process needs none of the app setup
        if (EnvironmentBridge.isPhoenixProcess(this)) {
            return
        }

        // Set first for the companion accessors. getAppComponent also reads appComponent, so
        // nothing may call it until createComponent below has returned.
        application = this

        // Loads time-zone data before ZoneId.systemDefault() is used in initActivityControl.
        initTimeLibrary()

        appComponent = createComponent()
        // Every field use from here on depends on this injection having completed.
        appComponent.inject(this)

        // Installed before any subscription starts, so errors RxJava cannot deliver go to the
        // global handler.
        initRxErrorHandling()

        pushRegistrar = getAppComponent().pushRegistrar
        pushRegistrar.initialize(ProcessLifecycleOwner.get().lifecycle)

        // Registered for time-zone change broadcasts only.
        registerReceiver(LocaleChangeReceiver(), IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))

        // The socket is connected again on every ON_START, so an Online status is submitted after
        // each reconnect.
        emitterSocket.addStatusListener(EmitterSocket.Status.CONNECTED) {
            submitStatusUseCase.execute(SubmitStatusUseCase.UserStatus.Online())
        }

        // Makes onAppForegrounded and onAppBackground fire on process start and stop.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

        // Shares lockoutRepository with the lockout check; onAppBackground resets that repository.
        registerActivityLifecycleCallbacks(LockoutLifecycleCallbacks(lockoutRepository))

        initCrashlytics()
        initAnalytics()
        subscribeToPlatformAnnouncements()

        // Fires once per distinct active network eid: switching from network A to B and back to A
        // runs the block three times, but repeated emissions of A do not.
        observeActiveNetworkSwitch { networkEid ->
            customMenuService.subscribe(networkEid)
            fetchAndStoreMenuUseCase.execute(networkEid, true)
        }
    }

    private fun subscribeToPlatformAnnouncements() = platformAnnouncementService.subscribe()

    private fun initAnalytics() {
        FirebaseApp.initializeApp(applicationContext)

        // Emits a pair once both sources have a value, then again whenever either changes.
        // filterSome drops empty user values, so analytics is only initialised for a present user.
        // Example: user U on network N1 switching to N2 re-runs init with (U, N2).
        combineLatestWithPair(
            userRepository.observeActiveUser().filterSome(),
            networkRepositoryRx.observeActiveNetwork()
        )
            .subscribeOn(ioScheduler)
            .map {
                analyticsWrapper.init(
                    TrackingModel.Firebase(
                        it.first.eid,
                        it.second.eid, it.second.name, true
                    )
                )
                // The mixpanel info is read through safe calls and may be passed as null.
                trackingRepository.saveTrackingEntry(
                    it.second.endUserMetaData.trackingInfo?.mixpanel
                )
            }
            .subscribe()

        checkAnalyticsToInitializeUseCase
            .execute()
            .subscribeOn(ioScheduler)
            .subscribe()
    }

    private fun initCrashlytics() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // blockingGet holds the calling thread, here the main thread in onCreate, until the API
        // version is available.
        val apiVersion = localFeatureToggleRepository.getApiVersion().blockingGet()
        crashlytics.setCustomKey("Environment", environment.name)
        crashlytics.setCustomKey("API URL", environment.apiBaseUrl)
        crashlytics.setCustomKey("API version", apiVersion)
        crashlytics.setCustomKey("DB version", BuildConfig.DATABASE_VERSION)

        // Network name and eid keys are overwritten on every active-network emission, so reports
        // carry the latest network.
        networkRepositoryRx
            .observeActiveNetwork()
            .subscribeOn(ioScheduler)
            .map {
                crashlytics.setCustomKey("Network name", it.name)
                crashlytics.setCustomKey("Network eid", it.eid)
            }
            .subscribe()
    }

    /**
     * Called from onAppForegrounded after a fresh compositeDisposable exists; both subscriptions
     * end when onAppBackground disposes it.
     */
    private fun initActivityControl() {
        val networkObservable = networkRepositoryRx.observeActiveNetwork()
        // distinctUntilChanged stops repeated toggle values from re-triggering the combine.
        val activityControlEnabledObservable =
            featureToggleRepository
                .observeCombinedToggles()
                .map { it.activityControl }
                .distinctUntilChanged()

        val disposable =
            combineLatestWithPair(networkObservable, activityControlEnabledObservable)
                .flatMapCompletable { (network, isActivityControlEnabled) ->
                    if (isActivityControlEnabled) {
                        // The zone id is read at emission time, so it reflects the device zone
                        // when the network or toggle changes.
                        val timezone = ZoneId.systemDefault().id
                        getActivityControlUseCase.execute(network.eid, timezone)
                    } else {
                        Completable.never()
                    }
                }.doOnError {
                    Logger.reportWarning(TAG, cause = it)
                }.onErrorComplete().subscribe()
        compositeDisposable += disposable

        val lockoutDisposable =
            checkIsUserLockedOutUseCase
                .execute()
                .subscribe(
                    { lockoutModel ->
                        handleLockout(lockoutModel)
                    },
                    { error ->
                        Logger.reportWarning(TAG, cause = error)
                    }
                )
        compositeDisposable += lockoutDisposable
    }

    /**
     * Opens the lockout screen only when the push state is INACTIVE or ACTIVE and the user is
     * locked out. Any other push state is ignored even for a locked-out user.
     */
    private fun handleLockout(model: LockoutModel) {
        if ((
                model.pushState == LockoutState.PushState.INACTIVE ||
                    model.pushState == LockoutState.PushState.ACTIVE
                ) &&
            model.isUserLockedOut
        ) {
            val intent =
                LockoutActivity
                    .getIntent(
                        this, model.networkEid, model.userEid
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    private fun initRxErrorHandling() {
        RxJavaPlugins.setErrorHandler(globalRxErrorHandler)
    }

    /**
     * Overridable hook that onCreate calls before the component is built.
     */
    protected open fun initTimeLibrary() {
        AndroidThreeTen.init(this)
    }

    /**
     * Both modules receive this application instance as their context.
     */
    protected open fun createComponent(): AppComponent =
        DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .reactNativeModule(ReactNativeModule(this))
            .build()

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // A fresh container is needed because a disposed CompositeDisposable disposes anything
        // added to it straight away.
        compositeDisposable = CompositeDisposable()
        // Registered here and unregistered in onAppBackground with the same callback object, so
        // the ON_START/ON_STOP pairing keeps one registration at a time.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            networkAppearedCallback
        )
        emitterSocket.connect()

        initActivityControl()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        connectivityManager.unregisterNetworkCallback(networkAppearedCallback)
        emitterSocket.disconnect()
        lockoutRepository.reset()
        // Ends the activity-control and lockout subscriptions started in initActivityControl.
        compositeDisposable.dispose()
    }

    /**
     * Maps each active network to its eid and suppresses repeats, so the consumer sees only real
     * switches.
     */
    private fun observeActiveNetworkSwitch(networkEidConsumer: Consumer<String>): Disposable {
        return networkRepositoryRx
            .observeActiveNetwork()
            .map {
                it.eid
            }.distinctUntilChanged()
            .subscribe(networkEidConsumer)
    }

    companion object {
        /**
         * Assigned in onCreate; in the restart helper process it is never set, so reading it there
         * throws.
         */
        @JvmStatic
        lateinit var application: VallelixApplication
            private set

        @JvmStatic
        fun getAppComponent(): AppComponent = application.appComponent

        /**
         * Resolved from the component on every access rather than cached.
         */
        @JvmStatic
        val navigationService: NavigationService
            get() = getAppComponent().navigationService

        @JvmStatic
        var TAG: String = VallelixApplication::class.java.name

        /**
         * Recomputed on each read as a BCP 47 tag, for example "nl-NL", so it follows changes to
         * the default locale.
         */
        @JvmStatic
        val defaultLocaleTag: String get() = Locale.getDefault().toLanguageTag()
    }
}
