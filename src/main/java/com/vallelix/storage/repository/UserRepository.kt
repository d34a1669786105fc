package com.vallelix.storage.repository

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The signed-in (active) user and the other users the app has loaded, as streams. The active user
 * is the one the database marks active (AuthRepository stores it at login); every user save fires
 * DBUpdateTriggerIndex.User, which makes the streams read again.
 */
class UserRepository(
    @IoScheduler private val scheduler: Scheduler,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger
) {
    /** Users saved through [saveUser], by eid; [getUser] prefers them to the database's copy. */
    private val users = ConcurrentHashMap<String, UserModel>()

    /** The user eids of each collection, in order. */
    private val collections = ConcurrentHashMap<String, List<String>>()

    /** Emits the active user (None when signed out) at once and after every change to it. */
    fun observeActiveUser(): Observable<Optional<UserModel>> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.User)
            .observeOn(scheduler)
            .map { getActiveUser().toOptional() }
            .distinctUntilChanged()

    /** Coroutine form of [observeActiveUser]. */
    fun observeActiveUserCo(): Flow<Optional<UserModel>> =
        dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.User)
            .map { getActiveUser().toOptional() }
            .distinctUntilChanged()

    /** Emits the user with this eid (None while unknown) at once and after every change to users. */
    fun observeUser(eid: String): Observable<Optional<UserModel>> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.User)
            .observeOn(scheduler)
            .map { getUser(eid).toOptional() }
            .distinctUntilChanged()

    /** Emits the users of a collection (such as a chat's participants), in their order, at once and after every change to users. */
    fun observeUsersByCollection(collectionEid: String): Observable<List<UserModel>> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.User)
            .observeOn(scheduler)
            .map { collections[collectionEid].orEmpty().mapNotNull { getUser(it) } }
            .distinctUntilChanged()

    /** Saves a page of a collection's users: the page at offset 0 replaces the collection, later pages extend it. */
    fun saveUsersToCollection(collectionEid: String, users: List<UserModel>, offset: Int) {
        // The users go into the map before their ids join the collection, so every id added below
        // already resolves through getUser.
        users.forEach { this.users[it.eid] = it }
        // Example: stored [a, b, c, d] with page [x, y] at offset 2 becomes [a, b, x, y], and at
        // offset 0 it becomes [x, y]. If fewer than offset ids are stored, the page is appended
        // after them.
        collections[collectionEid] = (if (offset == 0) emptyList() else collections[collectionEid].orEmpty().take(offset)) + users.map { it.eid }
        // Fired once, after both maps hold the whole page, so observers re-read a complete
        // collection.
        synchronized(dbUpdateTrigger) { dbUpdateTrigger.trigger(DBUpdateTriggerIndex.User) }
    }

    /**
     * Always read from the database, never from users. A user saved through saveUser with the
     * active eid does not change this result.
     */
    fun getActiveUser(): UserModel? = dbHandler.activeProfileUser?.toModel()

    /**
     * The in-memory copy wins, and entries are never removed here, so later database writes for
     * that eid stay hidden.
     */
    fun getUser(eid: String): UserModel? = users[eid] ?: dbHandler.getUser(eid)?.toModel()

    fun saveUser(user: UserModel) {
        // Kept in memory only. The database copy of this user is not written.
        users[user.eid] = user
        // Serialized with the database's triggers: the trigger's subject takes one item at a time.
        synchronized(dbUpdateTrigger) { dbUpdateTrigger.trigger(DBUpdateTriggerIndex.User) }
    }
}
