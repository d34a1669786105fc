package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.toMessageModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Stored messages as models, kept live: each observer gets the message now and again whenever it is
 * saved, changed or removed. None while the message is not stored (or has no model).
 */
class MessageRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    @IoScheduler private val ioScheduler: Scheduler
) {
    /**
     * Reads on the IO scheduler because getByEid goes to the database. distinctUntilChanged drops
     * re-reads where the trigger fired but this message came back equal.
     */
    fun observeByEid(eid: String): Observable<Optional<MessageModel>> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.Message(eid))
            .observeOn(ioScheduler)
            .map { getByEid(eid).toOptional() }
            .distinctUntilChanged()

    /**
     * There is no dispatcher switch, so the database read in map runs in the collector's context.
     * Collect this off the main thread.
     */
    fun observeByEidCo(eid: String): Flow<Optional<MessageModel>> =
        dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.Message(eid))
            .map { getByEid(eid).toOptional() }
            .distinctUntilChanged()

    fun getByEid(eid: String): MessageModel? = dbHandler.getMessage(eid)?.toMessageModel()
}
