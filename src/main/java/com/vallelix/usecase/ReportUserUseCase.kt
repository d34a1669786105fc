package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Reports a user (a message's author) to the network's admins. */
class ReportUserUseCase(
    private val messageService: MessageService,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Only the API is told; nothing stored changes. Runs on the IO scheduler when subscribed.
     */
    fun execute(networkEid: String, userEid: String): Completable =
        messageService.reportUserRx(networkEid, userEid).subscribeOn(scheduler)
}
