/*
 * On each global database update, reloads the comments under one parent, reverses their order and
 * converts them to CommentModel.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

class CommentsRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val ioScheduler: Scheduler,
) {
    fun observeComments(parentEid: String): Observable<List<CommentModel>> {
        return dbUpdateTrigger
            .observe(DBUpdateTriggerIndex.Global)
            .observeOn(ioScheduler)
            .map { dbHandler.getComments(parentEid).reversed() }
            .distinctUntilChanged()
            .map { legacyMessages ->
                legacyMessages.map { CommentModel.fromLegacyMessage(it) }
            }
    }
}
