package com.vallelix.feature.settings.notification.usecase

import android.app.Activity
import com.urbanairship.UAirship
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.module.data.model.api.response.UserSettingsResponse.NotificationTarget
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import com.vallelix.standin.Seed
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    private val graph get() = VallelixApplication.getAppComponent()

    private fun loggedInWithSettingsLoaded(email: String) {
        val deviceId = UAirship.shared().pushManager.channelId
        standIn.removeDevice(deviceId)
        AppHost.launch<Activity>(AppHost.logIn(email, Seed.CREW_PASSWORD))
        AppHost.waitUntil { standIn.device(deviceId) != null }
        await(graph.loadPushNotificationSettingsUseCase.execute(Seed.HARBOR))
    }

    private fun await(completable: Completable) {
        var done = false
        completable.subscribe({ done = true }, { throw AssertionError(it) })
        AppHost.waitUntil { done }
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
        assertEquals(setOf("alert_poll_created", "alert_poll_ended"), types.filterValues { it == false }.keys)
    }

    @Test
    fun emailForEventsIsAddedToEveryEventTypeKeepingMobile() {
        val wes = standIn.user("wes.young@harbor.vallelix.test")
        loggedInWithSettingsLoaded(wes.email)

        await(graph.changeUserNotificationSettingUseCase.execute(Seed.HARBOR, NotificationTarget.EMAIL, NotificationItem.EVENTS, true))

        val notifications = standIn.userSettings(wes.eid, Seed.HARBOR)["notifications"] as Map<*, *>
        assertEquals(setOf("email", "mobile"), (notifications["alert_event_canceled"] as List<*>).toSet())
        assertEquals(5, notifications.count { (type, targets) -> "event" in type as String && "email" in targets as List<*> })
        assertEquals(listOf("mobile"), notifications["alert_poll_ended"])
    }
}
