/*
 * Keeps message recipients per message eid in one concurrent map held by a behavior subject. Saves
 * mutate that same map instance and re-emit it, while each observer extracts only its own
 * message's list. An unrelated save therefore reaches every observer, but distinctUntilChanged
 * suppresses it.
 */
package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.RecipientModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class RecipientsRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    private val messageRecipientsCollection =
        BehaviorSubject.createDefault(ConcurrentHashMap<String, List<RecipientModel>>())

    fun observeRecipientsByMessage(messageEid: String): Observable<List<RecipientModel>> {
        return messageRecipientsCollection.observeOn(scheduler)
            .map { it[messageEid].orEmpty() }
            .distinctUntilChanged()
    }

    @Synchronized
    fun saveMessageRecipients(messageEid: String, recipients: List<RecipientModel>) {
        // The subject is created with a default map, so value is present; this call replaces any
        // existing list for the message.
        val map = messageRecipientsCollection.value!!
        map[messageEid] = recipients
        messageRecipientsCollection.onNext(map)
    }

    @Synchronized
    fun addMessageRecipients(messageEid: String, recipients: List<RecipientModel>) {
        val map = messageRecipientsCollection.value!!
        // Appends without removing duplicates; @Synchronized, as on saveMessageRecipients, keeps
        // concurrent save and add calls from losing each other's recipients.
        map[messageEid] = map[messageEid].orEmpty() + recipients
        messageRecipientsCollection.onNext(map)
    }
}
