/*
 * Converts between a DeviceResponse, which holds a flag for each notification type plus a device
 * privacy level, and NotificationSettings, which groups those flags into user-facing options.
 * fromDevice collapses each device type onto its option and ORs the types that share one. toDevice
 * expands each option back onto every type it covers and keeps the old device's type, id and
 * white-label app. Privacy levels pair LOW, MEDIUM and HIGH with SHOW_ALL, SHOW_AUTHOR and
 * SHOW_NOTHING. The mapper keeps no state between calls.
 */
package com.vallelix.usecase.model;

import static com.vallelix.module.data.model.api.response.NotificationTypeResponse.*;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.vallelix.module.data.model.api.response.DeviceResponse;
import com.vallelix.module.data.model.api.response.NotificationTypeResponse;
import com.vallelix.usecase.model.notification.NotificationSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceToNotificationSettingMapper {

    public DeviceToNotificationSettingMapper() {}

    /**
     * Device types with no matching option are dropped. Any privacy level other than LOW or MEDIUM
     * is read as SHOW_NOTHING.
     */
    public NotificationSettings fromDevice(@NonNull DeviceResponse device) {
        final HashMap<NotificationSettings.NotificationOptions, Boolean> notifications = mapToSettingsNotifications(device);
        final NotificationSettings.PrivacyLevel privacyLevel = mapToSettingsPrivacyLevel(device);

        return new NotificationSettings(notifications, privacyLevel);
    }

    /**
     * The result holds only types that the settings cover. Flags in oldDevice's map are not
     * carried over, so a type with no option disappears after a round trip.
     */
    public DeviceResponse toDevice(NotificationSettings settings, DeviceResponse oldDevice) {
        return new DeviceResponse(
                oldDevice.getType(),
                oldDevice.getDeviceId(),
                mapToDeviceNotifications(settings),
                mapToDevicePrivacyLevel(settings.getPrivacyLevel()),
                oldDevice.getWhitelabelApp()
        );
    }

    private HashMap<NotificationSettings.NotificationOptions, Boolean> mapToSettingsNotifications(DeviceResponse device) {
        final HashMap<NotificationSettings.NotificationOptions, Boolean> notifications = new HashMap<>();

        // Entry order does not change the result: shared options are ORed, and every other option
        // comes from a single type.
        Set<Map.Entry<NotificationTypeResponse, Boolean>> deviceNotifications = device.getNotificationTypes().entrySet();

        for (Map.Entry<NotificationTypeResponse, Boolean> deviceNotification : deviceNotifications) {
            // notifications is passed in so the helper can read the value already stored for the
            // option and merge with it.
            Pair<NotificationSettings.NotificationOptions, Boolean> settingNotification = mapDeviceEntryToNotificationSetting(notifications, deviceNotification);

            // A null pair means the device type has no matching option.
            if (settingNotification != null) {
                notifications.put(settingNotification.first, settingNotification.second);
            }
        }

        return notifications;
    }

    private NotificationSettings.PrivacyLevel mapToSettingsPrivacyLevel(DeviceResponse device) {
        final NotificationSettings.PrivacyLevel privacyLevel;

        DeviceResponse.PrivacyLevel devicePrivacyLevel = device.getPrivacyLevel();
        // Only LOW and MEDIUM are named, so HIGH and any other level fall to SHOW_NOTHING.
        switch (devicePrivacyLevel) {
            case LOW:
                privacyLevel = NotificationSettings.PrivacyLevel.SHOW_ALL;
                break;
            case MEDIUM:
                privacyLevel = NotificationSettings.PrivacyLevel.SHOW_AUTHOR;
                break;
            default:
                privacyLevel = NotificationSettings.PrivacyLevel.SHOW_NOTHING;
        }

        return privacyLevel;
    }

    private HashMap<NotificationTypeResponse, Boolean> mapToDeviceNotifications(NotificationSettings notificationSettings) {
        final HashMap<NotificationTypeResponse, Boolean> notifications = new HashMap<>();

        Set<Map.Entry<NotificationSettings.NotificationOptions, Boolean>> settingNotifications = notificationSettings.getNotifications().entrySet();

        for (Map.Entry<NotificationSettings.NotificationOptions, Boolean> settingNotification : settingNotifications) {
            // No two options write the same type key, so the order of settings entries does not
            // matter.
            mapSettingsEntryToDeviceNotification(notifications, settingNotification);
        }

        return notifications;
    }

    private DeviceResponse.PrivacyLevel mapToDevicePrivacyLevel(NotificationSettings.PrivacyLevel privacyLevel) {
        // Unlike the reverse direction, this one rejects null and unknown levels with
        // IllegalArgumentException instead of picking a default.
        if (privacyLevel == null) {
            throw new IllegalArgumentException("Device privacy level cannot be null");
        }

        final DeviceResponse.PrivacyLevel devicePrivacyLevel;

        switch (privacyLevel) {
            case SHOW_ALL:
                devicePrivacyLevel = DeviceResponse.PrivacyLevel.LOW;
                break;
            case SHOW_AUTHOR:
                devicePrivacyLevel = DeviceResponse.PrivacyLevel.MEDIUM;
                break;
            case SHOW_NOTHING:
                devicePrivacyLevel = DeviceResponse.PrivacyLevel.HIGH;
                break;
            default:
                throw new IllegalArgumentException("Unsupported privacy level " + privacyLevel);
        }

        return devicePrivacyLevel;
    }

    // Map a device notification type to the matching notification setting
    private Pair<NotificationSettings.NotificationOptions, Boolean> mapDeviceEntryToNotificationSetting(
            HashMap<NotificationSettings.NotificationOptions, Boolean> notifications,
            Map.Entry<NotificationTypeResponse, Boolean> entry
    ) {
        // Stays null when the type matches no case, which tells the caller to skip the entry.
        Pair<NotificationSettings.NotificationOptions, Boolean> notification = null;
        NotificationSettings.NotificationOptions notificationOption = null;
        // True for the grouped group, event and poll types and for the two task types. Cases that
        // clear it take the entry's value as is, even if a value is already stored.
        boolean mergeResult = true;

        // A type with no case leaves notificationOption null. notifications.get(null) then returns
        // null because no null key is ever stored, and the method returns null.
        switch (entry.getKey()) {
            case ALERT_GROUP_INVITATION:
            case ALERT_GROUP_MEMBERSHIP_APPROVAL:
            case ALERT_GROUP_MEMBERSHIP_DENIAL:
            case ALERT_GROUP_MEMBERSHIP_REQUEST:
            case ALERT_ADDED_TO_GROUPS:
            case ALERT_REMOVED_FROM_GROUPS:
                notificationOption = NotificationSettings.NotificationOptions.GROUP_MEMBERSHIP_CHANGES;
                break;
            case ALERT_EVENT_LOCATION_CHANGED:
            case ALERT_EVENT_CANCELED:
            case ALERT_EVENT_DATE_TIME_CHANGED:
            case ALERT_EVENT_INVITATION:
            case ALERT_EVENT_DETAILS_CHANGED:
                notificationOption = NotificationSettings.NotificationOptions.EVENTS_CHANGES;
                break;
            case ALERT_POLL_CREATED:
            case ALERT_POLL_ENDED:
                notificationOption = NotificationSettings.NotificationOptions.POLLS_CHANGES;
                break;
            case ALERT_MENTION:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.TIMELINE_MENTIONS;
                break;
            case ALERT_NEW_UPDATE_TO_USER:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.TIMELINE_PROFILE_UPDATES;
                break;
            case ALERT_NEW_COMMENT:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.COMMENTS_OWN_UPDATES;
                break;
            case ALERT_ALSO_COMMENTED:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.COMMENTS_OTHER_UPDATES;
                break;
            case NEW_TIMELINE_UPDATE:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.TIMELINE_NETWORK_UPDATES;
                break;
            case PRIVATE_MESSAGE:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.PRIVATE_MESSAGES;
                break;
            case NEWS:
                mergeResult = false;
                notificationOption = NotificationSettings.NotificationOptions.TIMELINE_NEWS;
                break;
            case ALERT_TASK_CREATED:
                notificationOption = NotificationSettings.NotificationOptions.TASK_CREATED;
                break;
            case ALERT_TASK_COMPLETED:
                notificationOption = NotificationSettings.NotificationOptions.TASK_COMPLETED;
                break;
        }

        Boolean value = notifications.get(notificationOption);
        Boolean entryValue = entry.getValue();
        Boolean result;

        // take the value as true if any of them has a true value (apply OR logic),
        // since several device types share one setting
        if (mergeResult && value != null) {
            // Example: EVENTS_CHANGES is stored as false from ALERT_EVENT_CANCELED, then
            // ALERT_EVENT_INVITATION arrives as true. false | true gives true, and the option
            // stays true for the remaining event types. Both Boolean values are unboxed here, so
            // device flags must be non-null.
            result = value | entryValue;
        } else {
            result = entryValue;
        }

        // A pair is only built for a known option, so result is discarded for unmatched types.
        if (notificationOption != null) {
            notification = Pair.create(notificationOption, result);
        }

        return notification;
    }

    // Map a notification setting to the device notification types it covers
    private static void mapSettingsEntryToDeviceNotification(HashMap<NotificationTypeResponse, Boolean> notifications, Map.Entry<NotificationSettings.NotificationOptions, Boolean> entry) {
        // Copies the option's one value onto every device type it covers, the inverse of the OR
        // merge. A true option turns all its types on and a false one turns them all off.
        Boolean value = entry.getValue();
        // An option with no case adds nothing to the map.
        switch (entry.getKey()) {
            case TIMELINE_PROFILE_UPDATES:
                notifications.put(ALERT_NEW_UPDATE_TO_USER, value);
                break;
            case TIMELINE_NEWS:
                notifications.put(NEWS, value);
                break;
            case TIMELINE_MENTIONS:
                notifications.put(ALERT_MENTION, value);
                break;
            case COMMENTS_OWN_UPDATES:
                notifications.put(ALERT_NEW_COMMENT, value);
                break;
            case COMMENTS_OTHER_UPDATES:
                notifications.put(ALERT_ALSO_COMMENTED, value);
                break;
            case PRIVATE_MESSAGES:
                notifications.put(PRIVATE_MESSAGE, value);
                break;
            // Writes all six group types, matching the six that fromDevice collapses into this
            // option.
            case GROUP_MEMBERSHIP_CHANGES:
                notifications.put(ALERT_GROUP_INVITATION, value);
                notifications.put(ALERT_GROUP_MEMBERSHIP_APPROVAL, value);
                notifications.put(ALERT_GROUP_MEMBERSHIP_DENIAL, value);
                notifications.put(ALERT_GROUP_MEMBERSHIP_REQUEST, value);
                notifications.put(ALERT_ADDED_TO_GROUPS, value);
                notifications.put(ALERT_REMOVED_FROM_GROUPS, value);
                break;
            case EVENTS_CHANGES:
                notifications.put(ALERT_EVENT_LOCATION_CHANGED, value);
                notifications.put(ALERT_EVENT_CANCELED, value);
                notifications.put(ALERT_EVENT_DATE_TIME_CHANGED, value);
                notifications.put(ALERT_EVENT_INVITATION, value);
                notifications.put(ALERT_EVENT_DETAILS_CHANGED, value);
                break;
            case POLLS_CHANGES:
                notifications.put(ALERT_POLL_CREATED, value);
                notifications.put(ALERT_POLL_ENDED, value);
                break;
            case TASK_CREATED:
                notifications.put(ALERT_TASK_CREATED, value);
                break;
            case TASK_COMPLETED:
                notifications.put(ALERT_TASK_COMPLETED, value);
                break;
        }
    }
}
