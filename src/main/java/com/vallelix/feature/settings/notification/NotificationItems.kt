package com.vallelix.feature.settings.notification

import com.vallelix.module.data.model.api.response.NotificationTypeResponse
import com.vallelix.module.data.model.api.response.NotificationTypeResponse.*
import com.vallelix.module.data.model.domain.NotificationItem

/** The API notification types each settings switch turns on or off together; an item is on when all of them are. */
val itemToRequestTypes: Map<NotificationItem, List<NotificationTypeResponse>> = mapOf(
    NotificationItem.NEW_UPDATE_ON_TIMELINE to listOf(NEW_TIMELINE_UPDATE),
    NotificationItem.NEWS to listOf(NEWS),
    NotificationItem.MENTIONS to listOf(ALERT_MENTION),
    NotificationItem.UPDATES_TO_ME to listOf(ALERT_NEW_UPDATE_TO_USER),
    NotificationItem.COMMENTS_ON_MY_UPDATES to listOf(ALERT_NEW_COMMENT),
    NotificationItem.COMMENTS_ON_FOLLOWED_UPDATES to listOf(ALERT_ALSO_COMMENTED),
    NotificationItem.PRIVATE_MESSAGES to listOf(PRIVATE_MESSAGE),
    NotificationItem.GROUP_MEMBERSHIP to listOf(
        ALERT_GROUP_INVITATION, ALERT_GROUP_MEMBERSHIP_APPROVAL, ALERT_GROUP_MEMBERSHIP_DENIAL,
        ALERT_GROUP_MEMBERSHIP_REQUEST, ALERT_ADDED_TO_GROUPS, ALERT_REMOVED_FROM_GROUPS
    ),
    NotificationItem.EVENTS to listOf(
        ALERT_EVENT_LOCATION_CHANGED, ALERT_EVENT_CANCELED, ALERT_EVENT_DATE_TIME_CHANGED,
        ALERT_EVENT_INVITATION, ALERT_EVENT_DETAILS_CHANGED
    ),
    NotificationItem.POLLS to listOf(ALERT_POLL_CREATED, ALERT_POLL_ENDED),
    NotificationItem.TASK_CREATED to listOf(ALERT_TASK_CREATED),
    NotificationItem.TASK_COMPLETED to listOf(ALERT_TASK_COMPLETED)
)
