package com.vallelix.module.data.model.api.response

/**
 * The features a network has switched on (`features` of a network). A flag missing from the JSON
 * reads as false.
 */
data class FeaturesResponse(
    val eventRemindersEnabled: Boolean = false,
    val featureAnnouncementsEnabled: Boolean = false,
    val scheduledNewsEnabled: Boolean = false,
    val advancedUserDeletion: Boolean = false,
    val trackingUsersEnabled: Boolean = false,
    val activityControlEnabled: Boolean = false,
    val acknowledgeableNews: Boolean = false,
    val searchV2: Boolean = false,
    val searchFeedback: Boolean = false,
    val customMenu: Boolean = false,
    val taskManagement: Boolean = false,
    val taskManagementFeedback: Boolean = false,
    val multiplePins: Boolean = false,
    val pinningPolls: Boolean = false,
    val privateMessagesEnabled: Boolean = false
)
