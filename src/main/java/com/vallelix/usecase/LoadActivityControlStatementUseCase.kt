/*
 * Fetches a network's activity control statement as an RxJava Single, handing the call straight to
 * the web service without transforming the response.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.module.data.model.api.response.ActivityControlStatementResponse
import io.reactivex.rxjava3.core.Single

class LoadActivityControlStatementUseCase(
    private val activityControlService: ActivityControlService,
) {
    fun execute(networkEid: String): Single<ActivityControlStatementResponse> {
        return activityControlService.getActivityControlStatement(networkEid)
    }
}
