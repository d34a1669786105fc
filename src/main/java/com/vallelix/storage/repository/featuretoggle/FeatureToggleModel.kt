/*
 * Holds the app's effective feature flags, each defaulting to off. The companion builds one by
 * reading fourteen flags straight from a server features response, two from a locally held model,
 * and one that needs both sources. The repository calls that builder whenever either source emits,
 * so consumers read a single merged snapshot rather than checking two places.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.module.data.model.api.response.FeaturesResponse

data class FeatureToggleModel(
    val eventReminders: Boolean = false,
    val isFeatureAnnouncementEnabled: Boolean = false,
    val scheduledNews: Boolean = false,
    val anonymizedUser: Boolean = false,
    val trackingUsers: Boolean = false,
    val activityControl: Boolean = false,
    val acknowledgeableNews: Boolean = false,
    val searchV2: Boolean = false,
    val searchFeedback: Boolean = false,
    val postableOptionsEndpoint: Boolean = false,
    val customMenu: Boolean = false,
    val taskManagement: Boolean = false,
    val taskManagementFeedback: Boolean = false,
    val multiplePins: Boolean = false,
    val pinningPolls: Boolean = false,
    val customPageLinkNavigation: Boolean = false,
    val taskDuplication: Boolean = false
) {
    companion object {
        /**
         * Maps fields one to one with no side effects. anonymizedUser comes from the response's
         * advancedUserDeletion field, not from a field of the same name. The local cachedDatabase
         * flag is not carried into the result.
         */
        fun getCombinedToggles(
            networkToggles: FeaturesResponse,
            localToggles: LocalFeatureToggleModel
        ) = FeatureToggleModel(
            eventReminders = networkToggles.eventRemindersEnabled,
            isFeatureAnnouncementEnabled = networkToggles.featureAnnouncementsEnabled,
            scheduledNews = networkToggles.scheduledNewsEnabled,
            anonymizedUser = networkToggles.advancedUserDeletion,
            trackingUsers = networkToggles.trackingUsersEnabled,
            activityControl = networkToggles.activityControlEnabled,
            acknowledgeableNews = networkToggles.acknowledgeableNews,
            searchV2 = networkToggles.searchV2,
            searchFeedback = networkToggles.searchFeedback,
            postableOptionsEndpoint = localToggles.postableOptionsEndpoint,
            customMenu = networkToggles.customMenu,
            taskManagement = networkToggles.taskManagement,
            taskManagementFeedback = networkToggles.taskManagementFeedback,
            multiplePins = networkToggles.multiplePins,
            pinningPolls = networkToggles.pinningPolls,
            customPageLinkNavigation = localToggles.customPageLinkNavigation,
            // Task duplication is only available when task management itself is enabled
            taskDuplication = networkToggles.taskManagement && localToggles.taskDuplication
        )
    }
}
