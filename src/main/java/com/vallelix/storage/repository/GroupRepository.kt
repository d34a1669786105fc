package com.vallelix.storage.repository

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.GroupModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Groups the app has loaded, as streams: each group by eid, and lists of them (a page list the
 * screens fill) that always show each group's latest version.
 */
class GroupRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    private val groups = ConcurrentHashMap<String, GroupModel>()
    private val collections = ConcurrentHashMap<String, List<String>>()
    /**
     * One signal for every key: any write re-maps all observed lists, and the default makes new
     * subscribers emit at once.
     */
    private val trigger = BehaviorSubject.createDefault(Unit)

    /** The groups of [key] in the order saved; empty until something is saved under it. */
    fun observeCollection(key: String): Observable<List<GroupModel>> =
        trigger.observeOn(scheduler)
            .map { collections[key].orEmpty().mapNotNull(groups::get) }
            .distinctUntilChanged()

    /** Saves [page] under [key], after what is there when [append], else in its place. */
    @Synchronized
    fun saveCollection(key: String, page: List<GroupModel>, append: Boolean) {
        // Groups go in before their eids, so the list mapped on the next signal finds them.
        page.forEach { groups[it.eid] = it }
        collections[key] = (if (append) collections[key].orEmpty() else emptyList()) + page.map { it.eid }
        trigger.onNext(Unit)
    }

    /**
     * Shares the lock with saveCollection, so onNext is never called concurrently.
     */
    @Synchronized
    fun updateGroup(group: GroupModel) {
        groups[group.eid] = group
        trigger.onNext(Unit)
    }
}
