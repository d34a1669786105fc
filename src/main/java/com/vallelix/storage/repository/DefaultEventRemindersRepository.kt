/*
 * Keeps event reminders for each network eid in one concurrent map held by a BehaviorSubject. save
 * and update change that map in place and emit it again, and observe maps each emission to one
 * network's list on the IO scheduler.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.EventReminderResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class DefaultEventRemindersRepository(@IoScheduler private val scheduler: Scheduler) {

    private val storage: BehaviorSubject<ConcurrentHashMap<String, List<EventReminderResponse>>> =
        BehaviorSubject.createDefault(ConcurrentHashMap())

    fun observe(networkEid: String): Observable<List<EventReminderResponse>> =
        storage.map { it[networkEid] ?: listOf() }
            .observeOn(scheduler)

    fun save(networkEid: String, reminders: List<EventReminderResponse>) {
        val newValues = storage.value!!
        newValues[networkEid] = reminders
        storage.onNext(newValues)
    }

    fun update(networkEid: String, reminders: List<EventReminderResponse>) {
        val newValues = storage.value!!

        val previousValue = newValues[networkEid] ?: emptyList()
        // Only stored entries are rebuilt: an entry whose minutesBefore appears in reminders gets
        // true as its second value, and every other entry gets false, while updates that match no
        // stored entry are dropped. For example, stored 10 and 30 with an update of 30 give 10
        // false and 30 true.
        newValues[networkEid] = previousValue.map { oldValue ->
            reminders.firstOrNull { update ->
                update.minutesBefore == oldValue.minutesBefore
            }?.let { update ->
                EventReminderResponse(
                    update.minutesBefore,
                    true
                )
            } ?: oldValue.copy(oldValue.minutesBefore, false)
        }

        storage.onNext(newValues)
    }
}
