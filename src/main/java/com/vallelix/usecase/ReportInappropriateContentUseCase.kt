/*
 * Passes the report request straight to MessageService and subscribes to it on the IO scheduler.
 * Nothing is stored locally.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Reports a message as inappropriate to the network's admins. */
class ReportInappropriateContentUseCase(
    private val messageService: MessageService,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Completes or fails as the service's Completable does; no retry is made here.
     */
    fun execute(networkEid: String, messageEid: String): Completable =
        messageService.reportMessage(networkEid, messageEid).subscribeOn(scheduler)
}
