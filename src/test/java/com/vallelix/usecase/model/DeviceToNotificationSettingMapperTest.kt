/*
 * Checks the mapping between a device's per-type notification switches and the grouped
 * notification settings, in both directions. fromDevice turns types into options and the device
 * privacy level into a settings level. toDevice writes settings into a given device: it expands
 * each option back into all of its types and replaces the device's level.
 */
package com.vallelix.usecase.model

import com.vallelix.module.data.model.api.response.DeviceResponse
import com.vallelix.module.data.model.api.response.NotificationTypeResponse
import com.vallelix.usecase.model.notification.NotificationSettings
import com.vallelix.usecase.model.notification.NotificationSettings.NotificationOptions
import org.junit.Assert.assertEquals
import org.junit.Test

class DeviceToNotificationSettingMapperTest {

    /**
     * The mapper holds no state, so one instance serves both tests.
     */
    private val mapper = DeviceToNotificationSettingMapper()

    /**
     * Only the types and the level vary. The other three fields stay fixed, so equality compares
     * only the mapped parts.
     */
    private fun device(types: Map<NotificationTypeResponse, Boolean>, level: DeviceResponse.PrivacyLevel) =
        DeviceResponse("android", "channel-1", types, level, "white-label")

    @Test
    fun oneSwitchedOnTypeOfAGroupSwitchesTheGroupOnAndTheGroupComesBackAsAllItsTypes() {
        // In the membership group, invitation is off but added-to-groups is on, so the group maps
        // to true. Both poll types are off, so polls map to false. The mention is on, so it maps
        // to true.
        val settings = mapper.fromDevice(
            device(
                mapOf(
                    NotificationTypeResponse.ALERT_GROUP_INVITATION to false,
                    NotificationTypeResponse.ALERT_ADDED_TO_GROUPS to true,
                    NotificationTypeResponse.ALERT_POLL_CREATED to false,
                    NotificationTypeResponse.ALERT_POLL_ENDED to false,
                    NotificationTypeResponse.ALERT_MENTION to true
                ),
                DeviceResponse.PrivacyLevel.MEDIUM
            )
        )
        // Only options with a type present in the input appear, and MEDIUM maps to SHOW_AUTHOR.
        assertEquals(
            NotificationSettings(
                mapOf(
                    NotificationOptions.GROUP_MEMBERSHIP_CHANGES to true,
                    NotificationOptions.POLLS_CHANGES to false,
                    NotificationOptions.TIMELINE_MENTIONS to true
                ),
                NotificationSettings.PrivacyLevel.SHOW_AUTHOR
            ),
            settings
        )

        // The target starts with no types and HIGH, so everything in the result comes from the
        // settings.
        val back = mapper.toDevice(settings, device(emptyMap(), DeviceResponse.PrivacyLevel.HIGH))

        // The membership option expands to six types, all true, including ones the input never
        // had. Both poll types come back false.
        assertEquals(device(
            mapOf(
                NotificationTypeResponse.ALERT_GROUP_INVITATION to true,
                NotificationTypeResponse.ALERT_GROUP_MEMBERSHIP_APPROVAL to true,
                NotificationTypeResponse.ALERT_GROUP_MEMBERSHIP_DENIAL to true,
                NotificationTypeResponse.ALERT_GROUP_MEMBERSHIP_REQUEST to true,
                NotificationTypeResponse.ALERT_ADDED_TO_GROUPS to true,
                NotificationTypeResponse.ALERT_REMOVED_FROM_GROUPS to true,
                NotificationTypeResponse.ALERT_POLL_CREATED to false,
                NotificationTypeResponse.ALERT_POLL_ENDED to false,
                NotificationTypeResponse.ALERT_MENTION to true
            ),
            DeviceResponse.PrivacyLevel.MEDIUM
        ), back)
    }

    @Test
    fun privacyLevelsMapBothWays() {
        val pairs = mapOf(
            DeviceResponse.PrivacyLevel.LOW to NotificationSettings.PrivacyLevel.SHOW_ALL,
            DeviceResponse.PrivacyLevel.MEDIUM to NotificationSettings.PrivacyLevel.SHOW_AUTHOR,
            DeviceResponse.PrivacyLevel.HIGH to NotificationSettings.PrivacyLevel.SHOW_NOTHING
        )
        // Each pair is checked both ways. The toDevice target is always HIGH, so the LOW and
        // MEDIUM cases show that the level is replaced. Empty types show the level maps without
        // any options.
        pairs.forEach { (deviceLevel, settingsLevel) ->
            assertEquals(settingsLevel, mapper.fromDevice(device(emptyMap(), deviceLevel)).privacyLevel)
            assertEquals(deviceLevel, mapper.toDevice(NotificationSettings(emptyMap(), settingsLevel), device(emptyMap(), DeviceResponse.PrivacyLevel.HIGH)).privacyLevel)
        }
    }
}
