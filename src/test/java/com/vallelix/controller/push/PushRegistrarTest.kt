/*
 * Checks that logging in registers the current push channel with standIn as an android device at
 * privacy level high.
 */
package com.vallelix.controller.push

import com.urbanairship.UAirship
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.standin.Seed
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushRegistrarTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun loggingInRegistersThisDeviceWithEveryNotificationAndNothingShown() {
        // The channel is removed first so that only a registration caused by this login can end
        // the wait below.
        standIn.removeDevice(UAirship.shared().pushManager.channelId)
        AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)
        val registrar = VallelixApplication.getAppComponent().pushRegistrar

        AppHost.waitUntil { registrar.channelId?.let { standIn.device(it) } != null }

        val device = standIn.device(registrar.channelId!!)!!
        assertEquals("android", device["type"])
        assertEquals("high", device["privacyLevel"])
        // Only entries set to true count, so new_timeline_update must be missing or off while
        // every other seeded type is on.
        assertEquals(Seed.NOTIFICATION_TYPES.toSet() - "new_timeline_update", (device["notificationTypes"] as Map<*, *>).filterValues { it == true }.keys)
    }
}
