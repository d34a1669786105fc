/*
 * Checks that picking low in PrivacyOptionsFragment ends with standIn holding privacy level low
 * for this device. After a login whose registration sets the device to high, the sheet is shown
 * over the home screen. Its listener maps each sheet level to a device level and runs
 * changePrivacyLevelUseCase.
 */
package com.vallelix.feature.options

import android.app.Activity
import android.widget.RadioButton
import com.urbanairship.UAirship
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.usecase.model.notification.NotificationSettings.PrivacyLevel
import nl.vallelix.partspoint.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyOptionsFragmentTest {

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
    fun choosingALevelInTheSheetSendsItAsTheDevicesPrivacyLevel() {
        val deviceId = UAirship.shared().pushManager.channelId
        standIn.removeDevice(deviceId)
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn("tom.urban@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        // Waiting for high first confirms that the login's registration is done, so a later low
        // can only come from the sheet.
        AppHost.waitUntil { standIn.device(deviceId)?.get("privacyLevel") == "high" }

        // The notification settings screen that hosts the sheet is not part of this app: the test hosts it as that screen would.
        val sheet = PrivacyOptionsFragment.newInstance(PrivacyLevel.SHOW_NOTHING)
        sheet.setListener { level ->
            val deviceLevel = when (level) {
                PrivacyLevel.SHOW_ALL -> DeviceResponse.PrivacyLevel.LOW
                PrivacyLevel.SHOW_AUTHOR -> DeviceResponse.PrivacyLevel.MEDIUM
                PrivacyLevel.SHOW_NOTHING -> DeviceResponse.PrivacyLevel.HIGH
            }
            VallelixApplication.getAppComponent().changePrivacyLevelUseCase.execute(deviceLevel).subscribe()
        }
        sheet.show(home.supportFragmentManager, PrivacyOptionsFragment.TAG)
        AppHost.waitUntil { sheet.view != null }
        sheet.requireView().findViewById<RadioButton>(R.id.privacy_level_low).performClick()

        AppHost.waitUntil { standIn.device(deviceId)?.get("privacyLevel") == "low" }
        // The sheet must also close itself after the choice, leaving no dialog behind.
        AppHost.waitUntil { sheet.dialog == null }
    }
}
