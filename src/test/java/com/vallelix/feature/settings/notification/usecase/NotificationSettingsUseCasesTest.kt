/*
 * Runs the notification settings use cases from the app graph after a login and checks what
 * standIn then holds for the device and the user's settings. loggedInWithSettingsLoaded clears
 * this channel's device, logs in, waits for the new registration and loads the push settings, so
 * each change starts from a registered device. await and failure turn a Completable into a wait
 * that either must complete or returns its error. Other tests cover a rejected token, a repository
 * built without preferences, and a network the user does not belong to.
 */
package com.vallelix.feature.settings.notification.usecase

import android.app.Activity
import com.urbanairship.UAirship
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.api.ApiClients
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse.NotificationTarget
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.standin.Seed
import com.vallelix.storage.repository.device.DeviceRepositoryImpl
import com.vallelix.storage.repository.device.DeviceRepositoryRx
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The notification settings screen is not part of this app: these run its use cases from the graph after a login. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsUseCasesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /**
     * This is a getter, so each use reads the component that VallelixApplication holds at that
     * moment.
     */
    private val graph get() = VallelixApplication.getAppComponent()

    private fun loggedInWithSettingsLoaded(email: String) {
        val deviceId = UAirship.shared().pushManager.channelId
        standIn.removeDevice(deviceId)
        AppHost.launch<Activity>(AppHost.logIn(email, Seed.CREW_PASSWORD))
        AppHost.waitUntil { standIn.device(deviceId) != null }
        // Settings are loaded for harbor before any change, so the change starts from loaded
        // values.
        await(graph.loadPushNotificationSettingsUseCase.execute(Seed.HARBOR))
    }

    private fun await(completable: Completable) {
        var done = false
        completable.subscribe({ done = true }, { throw AssertionError(it) })
        AppHost.waitUntil { done }
    }

    /** The error [completable] ends with, or null when it completes. */
    private fun failure(completable: Completable): Throwable? {
        var done = false
        var error: Throwable? = null
        // Both outcomes end the wait; only the error branch stores a value, so null means the
        // Completable completed.
        completable.subscribe({ done = true }, { error = it; done = true })
        AppHost.waitUntil { done }
        return error
    }

    @Test
    fun switchingOffPollsPushTurnsOffBothPollTypesOnTheDevice() {
        loggedInWithSettingsLoaded("vic.wade@harbor.vallelix.test")
        assertEquals(
            listOf(NotificationModel(NotificationItem.POLLS, true)),
            graph.settingsRepository.observePushNotifications(listOf(NotificationItem.POLLS)).blockingFirst()
        )

        await(graph.changePushNotificationSettingUseCase.execute(NotificationItem.POLLS, false))

        val types = standIn.device(UAirship.shared().pushManager.channelId)!!["notificationTypes"] as Map<*, *>
        // One POLLS switch covers two device types. alert_poll_created and alert_poll_ended must
        // both be false now, and they must be the only false entries.
        assertEquals(setOf("alert_poll_created", "alert_poll_ended"), types.filterValues { it == false }.keys)
    }

    @Test
    fun emailForEventsIsAddedToEveryEventTypeKeepingMobile() {
        val wes = standIn.user("wes.young@harbor.vallelix.test")
        loggedInWithSettingsLoaded(wes.email)

        await(graph.changeUserNotificationSettingUseCase.execute(Seed.HARBOR, NotificationTarget.EMAIL, NotificationItem.EVENTS, true))

        // The user's settings map each notification type to a list of targets.
        val notifications = standIn.userSettings(wes.eid, Seed.HARBOR)["notifications"] as Map<*, *>
        assertEquals(setOf("email", "mobile"), (notifications["alert_event_canceled"] as List<*>).toSet())
        // EMAIL plus EVENTS reaches five types whose names contain "event", each keeping mobile,
        // while a poll type stays mobile only.
        assertEquals(5, notifications.count { (type, targets) -> "event" in type as String && "email" in targets as List<*> })
        assertEquals(listOf("mobile"), notifications["alert_poll_ended"])
    }

    /** A change the API refuses (the token is no longer valid) fails, and the next change starts from the device the API has. */
    @Test
    fun aRefusedDeviceChangeFailsAndIsNotKept() {
        loggedInWithSettingsLoaded("uma.vos@harbor.vallelix.test")
        val storage = SharedStorageUtils(graph.preferences)
        val token = storage.accessToken

        // Replacing the stored token makes the next API call fail with INVALID_TOKEN.
        storage.storeAccessToken("expired")
        val error = failure(graph.changePushNotificationSettingUseCase.execute(NotificationItem.POLLS, false))
        assertEquals(ApiError.Code.INVALID_TOKEN, (error as? ApiError)?.code)

        storage.storeAccessToken(token)
        // After the token is restored, a privacy change sends the device again. alert_poll_created
        // still being true shows that the refused POLLS change was not kept.
        await(graph.changePrivacyLevelUseCase.execute(DeviceResponse.PrivacyLevel.LOW))
        val types = standIn.device(UAirship.shared().pushManager.channelId)!!["notificationTypes"] as Map<*, *>
        assertEquals(true, types["alert_poll_created"])
    }

    /** The repository may be made without preferences: an update then still succeeds, with no last device id kept. */
    @Test
    fun aDeviceRepositoryWithoutPreferencesReportsTheUpdate() {
        AppHost.logIn("pia.reed@harbor.vallelix.test", Seed.CREW_PASSWORD)
        val client = ApiClients.createOkHttpClient(SharedStorageUtils(graph.preferences))
        val service = ApiClients.createRetrofit(standIn.baseUrl, client, ApiClients.createGson(), ApiClients.createMoshi())
            .create(VallelixService::class.java)
        // Built directly, outside the graph, with null in the preferences position and a
        // trampoline scheduler.
        val repository = DeviceRepositoryImpl(service, null, DeviceRepositoryRx(Schedulers.trampoline()))

        var updated: DeviceResponse? = null
        val device = DeviceResponse("android", UAirship.shared().pushManager.channelId, emptyMap(), DeviceResponse.PrivacyLevel.LOW, null)
        repository.updateDevice(device, { updated = it }, { throw AssertionError(it) })
        AppHost.waitUntil { updated != null }
        // lastRegisteredDeviceId stays null even though the update succeeded.
        assertNull(repository.lastRegisteredDeviceId)
    }

    /** Settings for a network the user is not a member of are refused (404), and the change fails. */
    @Test
    fun settingsTheApiRefusesFailTheChange() {
        loggedInWithSettingsLoaded("sara.tate@harbor.vallelix.test")

        // The error must be Retrofit's HttpException with code 404, not an ApiError as in the
        // token test.
        val error = failure(graph.changeUserNotificationSettingUseCase.execute(Seed.SUMMIT, NotificationTarget.EMAIL, NotificationItem.EVENTS, true))
        assertEquals(404, (error as? HttpException)?.code())
    }
}
