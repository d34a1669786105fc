/*
 * Caches API objects in SQLite, with one serialized JSON row per object plus the extra columns
 * that reads filter and sort on. Every write runs through inTransaction, or through tryWrite,
 * which turns an SQLiteException into false. The DBUpdateTrigger indexes are fired only after that
 * call returns, so observers run after the transaction has ended. A message can have several rows
 * in messages, one per light EID, and copies in events, tasks and comments. updateStoredMessage
 * rewrites every copy, and getMessage searches all four tables. Nothing is migrated: any version
 * change drops and recreates every table.
 */
package com.vallelix.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.vallelix.module.data.model.api.response.ApplicationResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.HasStatusModel
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import java.util.Date
import nl.vallelix.vallelix.BuildConfig
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * IDBHandler on SQLite: one table per kind of object, each row holding the object's JSON (Gson;
 * Moshi for menus) beside the columns the reads filter and sort on. Every write fires the
 * DBUpdateTrigger index of what it changed once the write is done.
 *
 * Messages are stored once per "light" EID (the timeline they were loaded for, "" for none) and
 * carry their own container EID; events, tasks and comments have tables of their own.
 */
class DBHandler(
    context: Context,
    private val gson: Gson,
    moshi: Moshi,
    private val dbUpdateTrigger: DBUpdateTrigger
) : SQLiteOpenHelper(context, DATABASE_NAME, null, BuildConfig.DATABASE_VERSION), IDBHandler {

    /**
     * Menus are the one kind of object stored with Moshi instead of Gson, so saveMenu and getMenu
     * must both go through this adapter.
     */
    private val menuAdapter: JsonAdapter<List<MenuItemModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MenuItemModel::class.java))

    override fun onCreate(db: SQLiteDatabase) {
        // Runs the table and index statements in list order, so each index comes after its table.
        CREATE_STATEMENTS.forEach { db.execSQL(it) }
    }

    /** The database is a cache of the API, so a new version starts empty. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every stored row is lost, and reads come back empty until the data is fetched again.
        recreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A downgrade is handled the same way, instead of the SQLiteOpenHelper default, which
        // throws and leaves the database unopenable.
        recreate(db)
    }

    private fun recreate(db: SQLiteDatabase) {
        // IF EXISTS lets this run on a database that lacks some tables. A table missing from
        // ALL_TABLES would survive, and onCreate's CREATE TABLE would then fail on it. SQLite
        // drops the indexes together with their tables.
        ALL_TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    // region messages

    override fun addMessage(rflMessage: MessageResponse?, vararg light: String?): Long {
        // A null message writes nothing, fires nothing and returns -1.
        if (rflMessage == null) return -1
        // Null lights are dropped. With none left, the message only updates its existing rows, or
        // gets a row under "" when it has none.
        val result = inTransaction { db -> writeMessage(db, rflMessage, light.filterNotNull()) }
        fire(DBUpdateTriggerIndex.Message(rflMessage.eid))
        return result
    }

    override fun addMessage(rflMessage: MessageResponse?) {
        // Spreads an empty array to reach the vararg overload, so the message is written with no
        // light.
        addMessage(rflMessage, *arrayOf<String?>())
    }

    override fun addMessages(messages: List<MessageResponse?>?) {
        val saved = messages.orEmpty().filterNotNull()
        // Unlike the overload that takes a light, an SQLite error here is thrown to the caller and
        // nothing is fired.
        inTransaction { db -> saved.forEach { writeMessage(db, it, emptyList()) } }
        fire(saved.map { DBUpdateTriggerIndex.Message(it.eid) })
    }

    override fun addMessages(messages: List<MessageResponse?>?, light: String?): Boolean {
        val saved = messages.orEmpty().filterNotNull()
        // listOfNotNull makes a null light the same as no light.
        val ok = tryWrite { db -> saved.forEach { writeMessage(db, it, listOfNotNull(light)) } }
        // Indexes are fired even when tryWrite failed and nothing changed.
        fire(saved.map { DBUpdateTriggerIndex.Message(it.eid) })
        return ok
    }

    /** Replaces what is stored under [light] with [messages]. */
    override fun saveMessages(messages: List<MessageResponse?>?, light: String?): Boolean {
        // A null light is stored as "", the same rows writeMessage uses for messages without a
        // light.
        val lightEid = light.orEmpty()
        val saved = messages.orEmpty().filterNotNull()
        var removed: List<String> = emptyList()
        val ok = tryWrite { db ->
            removed = readStrings(db, "SELECT eid FROM $MESSAGES WHERE light_eid = ?", arrayOf(lightEid))
            // Only rows under this light are deleted. writeMessage then updates every other row
            // with the same EID, so copies under other lights get the new JSON too.
            db.delete(MESSAGES, "light_eid = ?", arrayOf(lightEid))
            saved.forEach { writeMessage(db, it, listOf(lightEid)) }
        }
        // Example: {a, b} stored under the light and new list {b, c} fires a, b and c, each once.
        fire((removed + saved.map { it.eid }).distinct().map { DBUpdateTriggerIndex.Message(it) })
        return ok
    }

    /**
     * With [isLight] the messages stored under that light (timeline) EID, otherwise the messages
     * posted in that container; newest first.
     */
    override fun getAllMessagesByContainer(containerEID: String?, isLight: Boolean): List<MessageResponse> {
        // The column comes from a fixed choice of two, so only the value is passed as an argument.
        val column = if (isLight) "light_eid" else "container_eid"
        // In SQLite NULL sorts lowest, so with DESC, messages without a created date come last and
        // ties keep rowid order. readMessages keeps one row per EID, so a message under two lights
        // in one container is returned once.
        return readMessages(
            "SELECT eid, json FROM $MESSAGES WHERE $column = ? ORDER BY created DESC, rowid",
            arrayOf(containerEID.orEmpty())
        )
    }

    /**
     * A null type is sent as "" and so matches only rows whose type is "".
     */
    override fun getAllMessagesByType(type: String?): List<MessageResponse> =
        readMessages(
            "SELECT eid, json FROM $MESSAGES WHERE message_type = ? ORDER BY created DESC, rowid",
            arrayOf(type.orEmpty())
        )

    /**
     * A null status is sent as "" and so does not match rows whose status column is NULL.
     */
    override fun getNewsByStatus(status: HasStatusModel.Status?): List<MessageResponse> =
        readMessages(
            "SELECT eid, json FROM $MESSAGES WHERE message_type = ? AND status = ? ORDER BY created DESC, rowid",
            arrayOf(TYPE_NEWS, status?.name.orEmpty())
        )

    override fun clearAllNews() {
        // Removes news rows under every light. Any copies in the events, tasks and comments tables
        // stay.
        deleteMessagesWhere("message_type = ?", arrayOf(TYPE_NEWS))
    }

    override fun removeMessage(msgEID: String?): Long {
        // A null EID returns 0 and fires nothing.
        val eid = msgEID ?: return 0
        // Also drops the event and comment copies, but task rows with this EID stay. The result
        // counts the messages rows deleted across all lights.
        val removed = inTransaction { db ->
            db.delete(EVENTS, "eid = ?", arrayOf(eid))
            db.delete(COMMENTS, "eid = ?", arrayOf(eid))
            db.delete(MESSAGES, "eid = ?", arrayOf(eid)).toLong()
        }
        // Fired even when no row matched.
        fire(DBUpdateTriggerIndex.Message(eid))
        return removed
    }

    /** The message with the earliest creation date; messages without one come last. */
    override fun getOldestMessage(): MessageResponse? =
        readJson(
            "SELECT json FROM $MESSAGES ORDER BY created IS NULL, created ASC LIMIT 1",
            emptyArray()
        )?.let { fromJson(it, MessageResponse::class.java) }

    override fun clearAllMessages() {
        // Only the messages table is emptied, so getMessage can still find a message through its
        // event, task or comment copy.
        deleteMessagesWhere(null, null)
    }

    /** Looks in messages, then events, tasks and comments. */
    override fun getMessage(messageEID: String?): MessageResponse? {
        // The elvis return inside arrayOf makes a null EID give null before any query runs.
        val args = arrayOf(messageEID ?: return null)
        // Tables are tried in this order and the first hit wins, so a messages row is preferred
        // over its copies. With several light rows, LIMIT 1 takes whichever row SQLite returns
        // first.
        return listOf(MESSAGES, EVENTS, TASKS, COMMENTS).firstNotNullOfOrNull { table ->
            readJson("SELECT json FROM $table WHERE eid = ? LIMIT 1", args)
        }?.let { fromJson(it, MessageResponse::class.java) }
    }

    /**
     * The pinned column is 1 for any non-null pinned value. The newest pinned message wins.
     */
    override fun getPinnedMessage(): MessageResponse? =
        readJson("SELECT json FROM $MESSAGES WHERE pinned = 1 ORDER BY created DESC LIMIT 1", emptyArray())
            ?.let { fromJson(it, MessageResponse::class.java) }

    override fun updateMessageRead(messageEID: String?, readStatus: Boolean) {
        // A null EID is ignored. Otherwise the read flag is changed in the JSON of every copy, and
        // a message without metadata gets a fresh EndUserMetadata.
        val eid = messageEID ?: return
        updateStoredMessage(eid) { message ->
            message.copy(
                endUserMetadata = (message.endUserMetadata ?: MessageResponse.EndUserMetadata()).copy(read = readStatus)
            )
        }
        fire(DBUpdateTriggerIndex.Message(eid))
    }

    /**
     * Writes [message] to every row it already has and to one row per light; with no light and
     * no row yet it gets a row under the empty light. An event is written to the events table too.
     */
    private fun writeMessage(db: SQLiteDatabase, message: MessageResponse, lights: List<String>): Long {
        // These values have no eid or light_eid, so the update below keeps each row's key and
        // rewrites the copy under every light.
        val values = messageValues(message)
        var result = db.update(MESSAGES, values, "eid = ?", arrayOf(message.eid)).toLong()
        // Cases: lights ["a", "a"] inserts one row under "a"; no lights with a stored row only
        // updates; no lights and no stored row inserts under "".
        val targets = lights.distinct().ifEmpty { if (result == 0L) listOf("") else emptyList() }
        targets.forEach { light ->
            val row = ContentValues(values).apply {
                put("eid", message.eid)
                put("light_eid", light)
            }
            // REPLACE overwrites the row with the same (eid, light_eid). The result becomes this
            // insert's rowid, or -1 on error, so the caller gets either an update count or the
            // last rowid.
            result = db.insertWithOnConflict(MESSAGES, null, row, SQLiteDatabase.CONFLICT_REPLACE)
        }
        // Any message with an event part, or typed "event", is also written to the events table,
        // which the event queries read.
        if (message.event != null || message.messageType == TYPE_EVENT) {
            writeEvent(db, message)
        }
        return result
    }

    private fun messageValues(message: MessageResponse) = ContentValues().apply {
        put("container_eid", message.container)
        put("message_type", message.messageType)
        put("status", message.status?.name)
        put("author_eid", message.embedded?.author?.eid)
        // Epoch millis, used to order messages. Null when the message has no created date.
        put("created", message.created?.toEpochMillis())
        // Any non-null pinned value counts as pinned.
        put("pinned", if (message.pinned != null) 1 else 0)
        put("json", gson.toJson(message))
    }

    /** Rewrites every stored copy of a message (messages, events, tasks, comments) with [change]. */
    private fun updateStoredMessage(eid: String, change: (MessageResponse) -> MessageResponse) = synchronized(this) {
        // The lock covers the whole read-change-write, so two updates of one message through this
        // method cannot interleave and lose a change.
        inTransaction { db ->
            listOf(MESSAGES, EVENTS, TASKS, COMMENTS).forEach { table ->
                val rows = readRows(db, "SELECT rowid, json FROM $table WHERE eid = ?", arrayOf(eid))
                rows.forEach { (rowId, json) ->
                    val updated = change(fromJson(json, MessageResponse::class.java) ?: return@forEach)
                    // Each table's own filter columns are recomputed from the changed message, so
                    // messages.status, events.rsvp and tasks.completed stay in step with the JSON.
                    val values = when (table) {
                        MESSAGES -> messageValues(updated)
                        EVENTS -> eventValues(updated)
                        TASKS -> ContentValues().apply {
                            put("completed", if (updated.task?.completed == true) 1 else 0)
                            put("json", gson.toJson(updated))
                        }
                        else -> ContentValues().apply { put("json", gson.toJson(updated)) }
                    }
                    // Updating by rowid leaves each row's key columns as they were.
                    db.update(table, values, "rowid = ?", arrayOf(rowId.toString()))
                }
            }
        }
    }

    /**
     * A null where deletes every row.
     */
    private fun deleteMessagesWhere(where: String?, args: Array<String>?) {
        var removed: List<String> = emptyList()
        inTransaction { db ->
            removed = readStrings(db, "SELECT DISTINCT eid FROM $MESSAGES" + (where?.let { " WHERE $it" } ?: ""), args ?: emptyArray())
            db.delete(MESSAGES, where, args)
        }
        fire(removed.map { DBUpdateTriggerIndex.Message(it) })
    }

    // endregion

    // region events

    private fun writeEvent(db: SQLiteDatabase, message: MessageResponse) {
        // eventValues has no eid, so it is added here for the insert. updateStoredMessage updates
        // by rowid and does not need it.
        val values = eventValues(message).apply { put("eid", message.eid) }
        db.insertWithOnConflict(EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun eventValues(message: MessageResponse) = ContentValues().apply {
        val event = message.event
        // The start falls back to the creation time, and the end falls back to the start. So an
        // event without an end counts as past once its start has gone by. With neither start nor
        // created, both are NULL, and the row matches neither time condition in readEvents.
        val start = event?.start?.dateTime?.toEpochMillis() ?: message.created?.toEpochMillis()
        put("author_eid", message.embedded?.author?.eid)
        put("container_eid", message.container)
        put("start", start)
        put("end_time", event?.end?.dateTime?.toEpochMillis() ?: start)
        // Stored by enum name, so rsvp filters compare against RsvpStatus.name.
        put("rsvp", message.endUserMetadata?.rsvp?.name)
        put("json", gson.toJson(message))
    }

    override fun getEvent(eventEID: String?): MessageResponse? {
        val eid = eventEID ?: return null
        // Falls back to a messages row typed "event". That row can remain after clearAllEvents,
        // which empties only the events table.
        return (
            readJson("SELECT json FROM $EVENTS WHERE eid = ?", arrayOf(eid))
                ?: readJson("SELECT json FROM $MESSAGES WHERE eid = ? AND message_type = ? LIMIT 1", arrayOf(eid, TYPE_EVENT))
            )?.let { fromJson(it, MessageResponse::class.java) }
    }

    /** Start of the latest stored event; now when none is stored. */
    override fun getNewestEventDate(): ZonedDateTime = eventStart("DESC")

    /** Start of the earliest stored event; now when none is stored. */
    override fun getOldestEventDate(): ZonedDateTime = eventStart("ASC")

    /**
     * order is a fixed "ASC" or "DESC" from the two callers and is pasted into the SQL. The date
     * is read back from the JSON, falling back to created, and is now in UTC when no event has a
     * start.
     */
    private fun eventStart(order: String): ZonedDateTime =
        readJson("SELECT json FROM $EVENTS WHERE start IS NOT NULL ORDER BY start $order LIMIT 1", emptyArray())
            ?.let { fromJson(it, MessageResponse::class.java) }
            ?.let { it.event?.start?.dateTime ?: it.created }
            ?: ZonedDateTime.now(ZoneOffset.UTC)

    /**
     * Events that have ended, latest first. [light] (when given) keeps those written by that
     * author or posted in that container; [status] keeps those with that answer of the user.
     */
    override fun getPastEvents(light: String?, status: MessageResponse.RsvpStatus?): List<MessageResponse> =
        readEvents("end_time < ?", "DESC", light, status)

    /** Events that have not ended yet, soonest first; filters as in [getPastEvents]. */
    override fun getFutureEvents(light: String?, status: MessageResponse.RsvpStatus?): List<MessageResponse> =
        readEvents("end_time >= ?", "ASC", light, status)

    private fun readEvents(
        timeCondition: String,
        order: String,
        light: String?,
        status: MessageResponse.RsvpStatus?
    ): List<MessageResponse> {
        val conditions = mutableListOf(timeCondition)
        // The current time in millis is compared with end_time. Example: an event that ended at
        // 10:00 is past at 10:05, and one ending at 10:05 is still future at 10:05.
        val args = mutableListOf(System.currentTimeMillis().toString())
        if (light != null) {
            // One light value is matched against both the author and the container, so it is
            // passed twice.
            conditions += "(author_eid = ? OR container_eid = ?)"
            args += listOf(light, light)
        }
        if (status != null) {
            conditions += "rsvp = ?"
            args += status.name
        }
        return readMessages(
            "SELECT eid, json FROM $EVENTS WHERE ${conditions.joinToString(" AND ")} ORDER BY start $order",
            args.toTypedArray()
        )
    }

    override fun updateRsvpStatus(messageEID: String?, status: MessageResponse.RsvpStatus?) {
        val eid = messageEID ?: return
        // A null EID is ignored. Otherwise the answer is set in every stored copy, and the events
        // copy's rsvp column is recomputed by updateStoredMessage.
        updateStoredMessage(eid) { message ->
            message.copy(
                endUserMetadata = (message.endUserMetadata ?: MessageResponse.EndUserMetadata()).copy(rsvp = status)
            )
        }
        fire(DBUpdateTriggerIndex.Message(eid))
    }

    override fun clearAllEvents() {
        var removed: List<String> = emptyList()
        inTransaction { db ->
            removed = readStrings(db, "SELECT eid FROM $EVENTS", emptyArray())
            db.delete(EVENTS, null, null)
        }
        fire(removed.map { DBUpdateTriggerIndex.Message(it) })
    }

    // endregion

    // region tasks

    override fun getTask(messageEID: String?, containerEID: String?): MessageResponse? =
        readJson(
            "SELECT json FROM $TASKS WHERE eid = ? AND container_eid = ? LIMIT 1",
            arrayOf(messageEID.orEmpty(), containerEID.orEmpty())
        )?.let { fromJson(it, MessageResponse::class.java) }

    /** The tasks stored by [setTasks] for this container and light, in the order they were given. */
    override fun getTasks(containerEID: String?, lightEID: String?): List<MessageResponse> =
        readMessages(
            "SELECT eid, json FROM $TASKS WHERE container_eid = ? AND light_eid = ? ORDER BY rowid",
            arrayOf(containerEID.orEmpty(), lightEID.orEmpty())
        )

    /** Updates the task in place (keeping its position) or adds it at the end. */
    override fun replaceTask(containerEID: String?, messageResponse: MessageResponse?, lightEID: String?) {
        // A null task is ignored and nothing is fired.
        val task = messageResponse ?: return
        inTransaction { db ->
            val values = taskValues(task)
            val where = "eid = ? AND container_eid = ? AND light_eid = ?"
            val args = arrayOf(task.eid, containerEID.orEmpty(), lightEID.orEmpty())
            // When no row matched, the task is inserted with a new rowid, which puts it last in
            // getTasks.
            if (db.update(TASKS, values, where, args) == 0) {
                db.insert(TASKS, null, taskRow(task, containerEID, lightEID))
            }
        }
        fire(DBUpdateTriggerIndex.Tasks, DBUpdateTriggerIndex.Message(task.eid))
    }

    override fun setTasks(containerEID: String?, messageResponses: List<MessageResponse?>?, lightEID: String?) {
        // Replaces the list for one container and light only. Insertion order sets the rowids that
        // getTasks reads back, and a duplicate EID in the list leaves one row holding the later
        // copy.
        inTransaction { db ->
            db.delete(TASKS, "container_eid = ? AND light_eid = ?", arrayOf(containerEID.orEmpty(), lightEID.orEmpty()))
            messageResponses.orEmpty().filterNotNull().forEach { task ->
                db.insertWithOnConflict(TASKS, null, taskRow(task, containerEID, lightEID), SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        // Only the Tasks index is fired, not the indexes of the individual messages.
        fire(DBUpdateTriggerIndex.Tasks)
    }

    override fun deleteTasks(containerEID: String?) {
        // Removes the container's tasks under every light.
        inTransaction { db -> db.delete(TASKS, "container_eid = ?", arrayOf(containerEID.orEmpty())) }
        fire(DBUpdateTriggerIndex.Tasks)
    }

    /**
     * Sets the task's completed flag with who completed it and when (both null when reopened),
     * wherever the task is stored.
     */
    override fun updateTaskStatus(
        taskEID: String?,
        containerEID: String?,
        newStatus: Boolean,
        user: UserResponse?,
        completedAt: Date?
    ) {
        // A null EID is ignored.
        val eid = taskEID ?: return
        // Stored as a UTC zoned time. A null completedAt stays null, so reopening a task clears
        // it.
        val completedAtTime = completedAt?.let { DateTimeUtils.toInstant(it).atZone(ZoneOffset.UTC) }
        // A message without a task part gets a default Task() with the new status filled in.
        updateStoredMessage(eid) { message ->
            message.copy(
                task = (message.task ?: MessageResponse.Task()).copy(
                    completed = newStatus,
                    markedCompletedBy = user,
                    markedCompletedAt = completedAtTime
                )
            )
        }
        // Both the task list and the message's own observers are told.
        fire(DBUpdateTriggerIndex.Tasks, DBUpdateTriggerIndex.Message(eid))
    }

    private fun taskValues(task: MessageResponse) = ContentValues().apply {
        put("completed", if (task.task?.completed == true) 1 else 0)
        put("json", gson.toJson(task))
    }

    /**
     * A null container or light is stored as "", matching how getTask, getTasks and deleteTasks
     * look them up.
     */
    private fun taskRow(task: MessageResponse, containerEID: String?, lightEID: String?) =
        taskValues(task).apply {
            put("eid", task.eid)
            put("container_eid", containerEID.orEmpty())
            put("light_eid", lightEID.orEmpty())
        }

    // endregion

    // region comments

    /** The comments of a message, newest first. */
    override fun getComments(containerEID: String?): List<MessageResponse> =
        readMessages(
            "SELECT eid, json FROM $COMMENTS WHERE thread_eid = ? ORDER BY created DESC, rowid DESC",
            arrayOf(containerEID.orEmpty())
        )

    /** Replaces the stored comments of the message [threadEID]. */
    override fun saveComments(messages: List<MessageResponse?>?, threadEID: String?) {
        // A null thread is stored and matched as "".
        val thread = threadEID.orEmpty()
        inTransaction { db ->
            db.delete(COMMENTS, "thread_eid = ?", arrayOf(thread))
            messages.orEmpty().filterNotNull().forEach { comment ->
                val values = ContentValues().apply {
                    put("eid", comment.eid)
                    put("thread_eid", thread)
                    // Epoch millis, used by getComments to order newest first.
                    put("created", comment.created?.toEpochMillis())
                    put("json", gson.toJson(comment))
                }
                db.insertWithOnConflict(COMMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        // Only the thread's index is fired, not one per comment.
        fire(DBUpdateTriggerIndex.Message(thread))
    }

    // endregion

    // region users

    /**
     * Stores the user; with [isActive] it becomes the one active user. A user stored again without
     * [isActive] keeps being active if it was.
     */
    override fun replaceUser(user: UserResponse?, isActive: Boolean): Long {
        // A null user writes nothing and returns -1.
        if (user == null) return -1
        val result = inTransaction { db ->
            val wasActive = readStrings(db, "SELECT active FROM $USERS WHERE eid = ?", arrayOf(user.eid)).firstOrNull() == "1"
            if (isActive) {
                // All flags are cleared first, so at most one user is active.
                db.update(USERS, ContentValues().apply { put("active", 0) }, null, null)
            }
            val values = ContentValues().apply {
                put("eid", user.eid)
                // Example: A active, then replaceUser(B, true) sets A to 0 and B to 1.
                // replaceUser(B, false) keeps B at 1, and replaceUser(A, false) keeps A at 0.
                put("active", if (isActive || wasActive) 1 else 0)
                put("json", gson.toJson(user))
            }
            // REPLACE rewrites the whole row, which is why the active flag has to be carried over.
            db.insertWithOnConflict(USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        fire(DBUpdateTriggerIndex.User)
        return result
    }

    override fun getActiveProfileUser(): UserResponse? =
        readJson("SELECT json FROM $USERS WHERE active = 1 LIMIT 1", emptyArray())
            ?.let { fromJson(it, UserResponse::class.java) }

    override fun getUser(userEID: String?): UserResponse? {
        val eid = userEID ?: return null
        return readJson("SELECT json FROM $USERS WHERE eid = ?", arrayOf(eid))
            ?.let { fromJson(it, UserResponse::class.java) }
    }

    override fun clearAllUsers() {
        // Afterwards no user is active, so getActiveProfileUser returns null.
        inTransaction { db -> db.delete(USERS, null, null) }
        fire(DBUpdateTriggerIndex.User)
    }

    // endregion

    // region groups

    override fun addGroups(groups: List<GroupResponse?>?) {
        inTransaction { db -> groups.orEmpty().filterNotNull().forEach { writeGroup(db, it) } }
        fire(DBUpdateTriggerIndex.Groups)
    }

    override fun addGroup(group: GroupResponse?) {
        val saved = group ?: return
        inTransaction { db -> writeGroup(db, saved) }
        fire(DBUpdateTriggerIndex.Groups)
    }

    private fun writeGroup(db: SQLiteDatabase, group: GroupResponse) {
        val values = ContentValues().apply {
            put("eid", group.eid)
            // A group whose network is null is stored under "" and is returned only by
            // getMyGroups(null).
            put("light_eid", group.network.orEmpty())
            put("name", group.name)
            put("json", gson.toJson(group))
        }
        // eid is the primary key, so a group has one row whatever network it was stored for.
        db.insertWithOnConflict(GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun clearGroups() {
        inTransaction { db -> db.delete(GROUPS, null, null) }
        fire(DBUpdateTriggerIndex.Groups)
    }

    /** The stored groups of the network [lightEID], or of every network when it is null; by name. */
    override fun getMyGroups(lightEID: String?): List<GroupResponse> {
        // NOCASE orders names without regard to letter case.
        val json = if (lightEID == null) {
            readJsonList("SELECT json FROM $GROUPS ORDER BY name COLLATE NOCASE", emptyArray())
        } else {
            readJsonList("SELECT json FROM $GROUPS WHERE light_eid = ? ORDER BY name COLLATE NOCASE", arrayOf(lightEID))
        }
        // Rows whose JSON parses to null are left out.
        return json.mapNotNull { fromJson(it, GroupResponse::class.java) }
    }

    /** The group with this EID. */
    override fun getGroup(groupEID: String?): GroupResponse? {
        val eid = groupEID ?: return null
        return readJson("SELECT json FROM $GROUPS WHERE eid = ?", arrayOf(eid))
            ?.let { fromJson(it, GroupResponse::class.java) }
    }

    override fun getGroupTypes(lightEID: String?): List<GroupTypeResponse> =
        readJsonList("SELECT json FROM $GROUP_TYPES WHERE light_eid = ? ORDER BY rowid", arrayOf(lightEID.orEmpty()))
            .mapNotNull { fromJson(it, GroupTypeResponse::class.java) }

    override fun replaceGroupTypes(groupTypes: List<GroupTypeResponse?>?, lightEID: String?): Boolean {
        val light = lightEID.orEmpty()
        // The delete and the inserts share one transaction, so on an SQLite error the old types
        // stay and false is returned.
        val ok = tryWrite { db ->
            db.delete(GROUP_TYPES, "light_eid = ?", arrayOf(light))
            groupTypes.orEmpty().filterNotNull().forEach { type ->
                val values = ContentValues().apply {
                    put("light_eid", light)
                    put("name", type.name)
                    put("json", gson.toJson(type))
                }
                // The key is (light_eid, name), so a repeated name in the list keeps the later
                // type.
                db.insertWithOnConflict(GROUP_TYPES, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        fire(DBUpdateTriggerIndex.Groups)
        return ok
    }

    override fun clearAllGroupTypes() {
        inTransaction { db -> db.delete(GROUP_TYPES, null, null) }
        fire(DBUpdateTriggerIndex.Groups)
    }

    // endregion

    // region menus

    override fun saveMenu(lightEID: String?, appsList: List<MenuItemModel>?) {
        val light = lightEID.orEmpty()
        inTransaction { db ->
            val values = ContentValues().apply {
                put("light_eid", light)
                // A null list is saved as an empty JSON array.
                put("json", menuAdapter.toJson(appsList.orEmpty()))
            }
            // light_eid is the key, so each network keeps one menu and saving replaces it.
            db.insertWithOnConflict(MENUS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        fire(DBUpdateTriggerIndex.Menu)
    }

    /** The menu saved for the network [lightEID]; empty when none is saved. */
    override fun getMenu(lightEID: String?): List<MenuItemModel> =
        readJson("SELECT json FROM $MENUS WHERE light_eid = ?", arrayOf(lightEID.orEmpty()))
            ?.let { menuAdapter.fromJson(it) }
            .orEmpty()

    // endregion

    // region networks and apps

    override fun addNetwork(network: NetworkResponse?): Long {
        if (network == null) return -1
        val result = inTransaction { db ->
            val values = ContentValues().apply {
                put("eid", network.eid)
                put("name", network.name)
                put("json", gson.toJson(network))
            }
            // REPLACE keeps one row per network EID.
            db.insertWithOnConflict(NETWORKS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        fire(DBUpdateTriggerIndex.Network)
        return result
    }

    /** Forgets every network and their apps. */
    override fun clearNetworkData() {
        inTransaction { db ->
            db.delete(NETWORKS, null, null)
            // Apps are removed for every network, along with the networks.
            db.delete(APPS, null, null)
        }
        fire(DBUpdateTriggerIndex.Network)
    }

    override fun getNetwork(networkEid: String?): NetworkResponse? {
        val eid = networkEid ?: return null
        return readJson("SELECT json FROM $NETWORKS WHERE eid = ?", arrayOf(eid))
            ?.let { fromJson(it, NetworkResponse::class.java) }
    }

    override fun getNetworkApps(networkEid: String?): List<ApplicationResponse> =
        readJsonList("SELECT json FROM $APPS WHERE network_eid = ? ORDER BY rowid", arrayOf(networkEid.orEmpty()))
            .mapNotNull { fromJson(it, ApplicationResponse::class.java) }

    override fun getNetworkAppById(networkEid: String?, appId: String?): ApplicationResponse? {
        // A null app id returns null without a query. A null network is looked up as "".
        val eid = appId ?: return null
        return readJson("SELECT json FROM $APPS WHERE network_eid = ? AND eid = ?", arrayOf(networkEid.orEmpty(), eid))
            ?.let { fromJson(it, ApplicationResponse::class.java) }
    }

    override fun replaceApps(apps: List<ApplicationResponse?>?, networkEid: String?): Boolean {
        val network = networkEid.orEmpty()
        // The delete and the inserts share one transaction, so on an SQLite error the network's
        // old apps stay and false is returned.
        val ok = tryWrite { db ->
            db.delete(APPS, "network_eid = ?", arrayOf(network))
            apps.orEmpty().filterNotNull().forEach { app ->
                val values = ContentValues().apply {
                    put("network_eid", network)
                    put("eid", app.eid)
                    put("json", gson.toJson(app))
                }
                // The key is (network_eid, eid), so a repeated app id in the list keeps the later
                // app.
                db.insertWithOnConflict(APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        fire(DBUpdateTriggerIndex.Network)
        return ok
    }

    override fun clearAllApps() {
        inTransaction { db -> db.delete(APPS, null, null) }
        fire(DBUpdateTriggerIndex.Network)
    }

    // endregion

    // region platform announcement

    override fun savePlatformAnnouncement(platformAnnouncement: PlatformAnnouncementModel?) {
        // A null announcement clears the stored one, and clearPlatformAnnouncement fires the index
        // itself.
        val announcement = platformAnnouncement ?: return clearPlatformAnnouncement()
        inTransaction { db ->
            val values = ContentValues().apply {
                // The fixed id 0 keeps at most one announcement, and REPLACE overwrites it.
                put("id", 0)
                put("json", gson.toJson(announcement))
            }
            db.insertWithOnConflict(PLATFORM_ANNOUNCEMENT, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        fire(DBUpdateTriggerIndex.PlatformAnnouncement)
    }

    override fun getPlatformAnnouncement(): PlatformAnnouncementModel? =
        readJson("SELECT json FROM $PLATFORM_ANNOUNCEMENT WHERE id = 0", emptyArray())
            ?.let { fromJson(it, PlatformAnnouncementModel::class.java) }

    override fun clearPlatformAnnouncement() {
        inTransaction { db -> db.delete(PLATFORM_ANNOUNCEMENT, null, null) }
        fire(DBUpdateTriggerIndex.PlatformAnnouncement)
    }

    // endregion

    /** Empties every table and fires every index (each stored message's too). */
    override fun clearEntireDatabase() {
        // The message EIDs are collected from all four message tables before deleting, so each of
        // their observers can be told.
        var messageEids: List<String> = emptyList()
        inTransaction { db ->
            messageEids = listOf(MESSAGES, EVENTS, TASKS, COMMENTS)
                .flatMap { readStrings(db, "SELECT DISTINCT eid FROM $it", emptyArray()) }
                .distinct()
            // Users, networks, apps, menus, groups and the announcement go too, in the same
            // transaction.
            ALL_TABLES.forEach { db.delete(it, null, null) }
        }
        fire(
            listOf(
                DBUpdateTriggerIndex.User,
                DBUpdateTriggerIndex.Network,
                DBUpdateTriggerIndex.Menu,
                DBUpdateTriggerIndex.Groups,
                DBUpdateTriggerIndex.Tasks,
                DBUpdateTriggerIndex.PlatformAnnouncement
            ) + messageEids.map { DBUpdateTriggerIndex.Message(it) }
        )
    }

    // region helpers

    private fun <T> inTransaction(block: (SQLiteDatabase) -> T): T {
        // writableDatabase opens the database on first use, running onCreate or onUpgrade when
        // needed.
        val db = writableDatabase
        db.beginTransaction()
        try {
            val result = block(db)
            // If block throws, this line is skipped, endTransaction rolls everything back and the
            // exception reaches the caller.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Runs [block] in a transaction; false (and nothing written) when SQLite refuses it. */
    private fun tryWrite(block: (SQLiteDatabase) -> Unit): Boolean =
        try {
            // Only SQLiteException becomes false. Any other exception still reaches the caller.
            inTransaction(block)
            true
        } catch (e: SQLiteException) {
            false
        }

    private fun readRows(db: SQLiteDatabase, sql: String, args: Array<String>): List<Pair<Long, String>> =
        db.rawQuery(sql, args).use { cursor ->
            val rows = ArrayList<Pair<Long, String>>(cursor.count)
            // Expects the rowid in column 0 and the JSON in column 1.
            while (cursor.moveToNext()) rows += cursor.getLong(0) to cursor.getString(1)
            rows
        }

    private fun readStrings(db: SQLiteDatabase, sql: String, args: Array<String>): List<String> =
        db.rawQuery(sql, args).use { cursor ->
            val values = ArrayList<String>(cursor.count)
            // NULL values are skipped, so the list can be shorter than the row count.
            while (cursor.moveToNext()) cursor.getString(0)?.let { values += it }
            values
        }

    private fun readJsonList(sql: String, args: Array<String>): List<String> = readStrings(readableDatabase, sql, args)

    /**
     * Only the first value of the query is used, or null when there is no row.
     */
    private fun readJson(sql: String, args: Array<String>): String? = readJsonList(sql, args).firstOrNull()

    /** Reads rows of (eid, json), keeping the first row of each eid. */
    private fun readMessages(sql: String, args: Array<String>): List<MessageResponse> =
        readableDatabase.rawQuery(sql, args).use { cursor ->
            val byEid = LinkedHashMap<String, String>()
            // putIfAbsent keeps the first row of each EID in query order. So the SQL's ORDER BY
            // decides both the order and which light's copy is returned.
            while (cursor.moveToNext()) byEid.putIfAbsent(cursor.getString(0), cursor.getString(1))
            byEid.values.mapNotNull { fromJson(it, MessageResponse::class.java) }
        }

    private fun <T> fromJson(json: String, type: Class<T>): T? = gson.fromJson(json, type)

    private fun ZonedDateTime.toEpochMillis(): Long = toInstant().toEpochMilli()

    private fun fire(vararg indexes: DBUpdateTriggerIndex) = fire(indexes.toList())

    /** One at a time, as the trigger's subject must not be fed from two threads at once. */
    private fun fire(indexes: List<DBUpdateTriggerIndex>) {
        synchronized(dbUpdateTrigger) {
            // distinct uses equals, so an index listed twice fires once. The lock is taken on the
            // trigger object itself.
            indexes.distinct().forEach { dbUpdateTrigger.trigger(it) }
        }
    }

    // endregion

    private companion object {
        const val DATABASE_NAME = "vallelix.db"

        /**
         * Matched against the message_type column and the message's messageType.
         */
        const val TYPE_NEWS = "news"
        const val TYPE_EVENT = "event"

        const val MESSAGES = "messages"
        const val EVENTS = "events"
        const val TASKS = "tasks"
        const val COMMENTS = "comments"
        const val USERS = "users"
        const val GROUPS = "user_groups"
        const val GROUP_TYPES = "group_types"
        const val MENUS = "menus"
        const val NETWORKS = "networks"
        const val APPS = "apps"
        const val PLATFORM_ANNOUNCEMENT = "platform_announcement"

        /**
         * recreate and clearEntireDatabase work from this list, so it must name every table in
         * CREATE_STATEMENTS.
         */
        val ALL_TABLES = listOf(
            MESSAGES, EVENTS, TASKS, COMMENTS, USERS, GROUPS, GROUP_TYPES, MENUS, NETWORKS, APPS, PLATFORM_ANNOUNCEMENT
        )

        /**
         * The keys decide what a REPLACE overwrites. messages has (eid, light_eid) so a message
         * can sit under several lights. tasks has (eid, container_eid, light_eid), comments has
         * (eid, thread_eid), and group_types has (light_eid, name).
         */
        val CREATE_STATEMENTS = listOf(
            "CREATE TABLE $MESSAGES (eid TEXT NOT NULL, light_eid TEXT NOT NULL DEFAULT '', container_eid TEXT, " +
                "message_type TEXT, status TEXT, author_eid TEXT, created INTEGER, pinned INTEGER NOT NULL DEFAULT 0, " +
                "json TEXT NOT NULL, PRIMARY KEY (eid, light_eid))",
            "CREATE INDEX messages_container ON $MESSAGES (container_eid)",
            "CREATE INDEX messages_type ON $MESSAGES (message_type)",
            "CREATE TABLE $EVENTS (eid TEXT PRIMARY KEY, author_eid TEXT, container_eid TEXT, start INTEGER, " +
                "end_time INTEGER, rsvp TEXT, json TEXT NOT NULL)",
            "CREATE TABLE $TASKS (eid TEXT NOT NULL, container_eid TEXT NOT NULL, light_eid TEXT NOT NULL DEFAULT '', " +
                "completed INTEGER NOT NULL DEFAULT 0, json TEXT NOT NULL, PRIMARY KEY (eid, container_eid, light_eid))",
            "CREATE TABLE $COMMENTS (eid TEXT NOT NULL, thread_eid TEXT NOT NULL, created INTEGER, json TEXT NOT NULL, " +
                "PRIMARY KEY (eid, thread_eid))",
            "CREATE TABLE $USERS (eid TEXT PRIMARY KEY, active INTEGER NOT NULL DEFAULT 0, json TEXT NOT NULL)",
            "CREATE TABLE $GROUPS (eid TEXT PRIMARY KEY, light_eid TEXT NOT NULL DEFAULT '', name TEXT, json TEXT NOT NULL)",
            "CREATE TABLE $GROUP_TYPES (light_eid TEXT NOT NULL DEFAULT '', name TEXT NOT NULL, json TEXT NOT NULL, " +
                "PRIMARY KEY (light_eid, name))",
            "CREATE TABLE $MENUS (light_eid TEXT PRIMARY KEY, json TEXT NOT NULL)",
            "CREATE TABLE $NETWORKS (eid TEXT PRIMARY KEY, name TEXT, json TEXT NOT NULL)",
            "CREATE TABLE $APPS (network_eid TEXT NOT NULL, eid TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (network_eid, eid))",
            "CREATE TABLE $PLATFORM_ANNOUNCEMENT (id INTEGER PRIMARY KEY, json TEXT NOT NULL)"
        )
    }
}
