/*
 * Switches a message's comments with the API and then writes the same flag into the stored copy.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixServiceCo
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Switches a message's comments on or off; the stored copy follows the API. */
class AllowCommentsForMessageUseCaseRx(
    private val serviceCo: VallelixServiceCo,
    private val dbHandler: IDBHandler,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * The stored copy changes only after the API call completes, so a failed call leaves it as it
     * was.
     */
    fun execute(networkEid: String, messageEid: String, commentable: Boolean): Completable =
        completableOf { serviceCo.setMessageCommentable(networkEid, messageEid, commentable) }
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                // A message that is not stored is left alone. Otherwise it is saved again with
                // only commentable changed.
                dbHandler.getMessage(messageEid)?.let { dbHandler.addMessage(it.copy(commentable = commentable)) }
            })
}
