package com.vallelix.feature.activitycontrol.usecase

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.feature.activitycontrol.LockoutRepository
import io.reactivex.rxjava3.core.Completable

/**
 * If the request fails, andThen never runs: the local accepted flag stays as it was and the error
 * reaches the subscriber.
 */
class AcceptActivityControlStatementUseCase(
    private val activityControlService: ActivityControlService,
    private val lockoutRepository: LockoutRepository
) {
    /**
     * Accepts the statement for the user in the network; only once the server took it is the
     * lockout lifted locally.
     */
    fun execute(networkEid: String, userEid: String): Completable =
        activityControlService.acceptActivityControlStatement(networkEid, userEid)
            .andThen(Completable.fromAction { lockoutRepository.setActivityStatementAccepted(true) })
}
