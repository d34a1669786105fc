/*
 * Turns every notification of one type on or off for a network, picking the enable or disable
 * service call from the flag.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import io.reactivex.rxjava3.core.Completable

class ConfigureAllGroupNotificationsUseCase(
    private val groupService: GroupService
) {
    fun execute(
        networkEid: String,
        type: String,
        enable: Boolean
    ): Completable = configureNotifications(networkEid, type, enable)

    private fun configureNotifications(
        networkEid: String,
        type: String,
        enable: Boolean
    ): Completable {
        // The service method is invoked as soon as execute is called, not deferred to subscription
        // as in the per-group use case.
        return if (enable) {
            groupService.enableAllNotifications(networkEid, type)
        } else {
            groupService.disableAllNotifications(networkEid, type)
        }
    }
}
