package com.vallelix.storage.repository.task

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The stored task lists of a network, one per [TasksCollectionType], and single tasks fetched for
 * their detail. Every change fires the Tasks trigger, so the observed lists follow it.
 */
class TaskRepository(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger
) {
    /**
     * The names are the stored keys of the lists, so renaming a constant loses its stored list.
     * DETAIL comes first, so observeTask prefers the single fetched copy over a list entry.
     */
    enum class TasksCollectionType { DETAIL, MY_TASKS, OTHER_TASKS }

    data class TaskCollections(val myTasks: List<TaskModel>, val otherTasks: List<TaskModel>)

    /** Replaces the network's list of [type] with [messages]. */
    fun saveMultiple(networkEid: String, messages: List<MessageResponse>, type: TasksCollectionType) {
        dbHandler.setTasks(networkEid, messages, type.name)
    }

    fun observeMyTasks(networkEid: String): Flow<List<TaskModel>> = observe(networkEid, TasksCollectionType.MY_TASKS)

    fun observeOtherTasks(networkEid: String): Flow<List<TaskModel>> = observe(networkEid, TasksCollectionType.OTHER_TASKS)

    /**
     * Rereads the list on every Tasks trigger, whatever changed. distinctUntilChanged drops a
     * reread that equals the last list emitted.
     */
    private fun observe(networkEid: String, type: TasksCollectionType): Flow<List<TaskModel>> =
        dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.Tasks)
            .map { dbHandler.getTasks(networkEid, type.name).map(TaskModel::from) }
            .distinctUntilChanged()

    /** Stores a task fetched on its own, as the one its detail screen shows. */
    fun save(networkEid: String, message: MessageResponse) {
        dbHandler.replaceTask(networkEid, message, TasksCollectionType.DETAIL.name)
    }

    /** The stored task, its own fetched copy first, then from whichever list holds it; null when none does. */
    fun observeTask(networkEid: String, taskEid: String): Flow<TaskModel?> =
        dbUpdateTrigger.observeCo(DBUpdateTriggerIndex.Tasks)
            .map { TasksCollectionType.values().firstNotNullOfOrNull { findTask(networkEid, taskEid, it) }?.let(TaskModel::from) }
            .distinctUntilChanged()

    /**
     * The first entry with this eid, or null when the list lacks it.
     */
    private fun findTask(networkEid: String, taskEid: String, type: TasksCollectionType): MessageResponse? =
        dbHandler.getTasks(networkEid, type.name).firstOrNull { it.eid == taskEid }

    /** Marks the task completed by [user] at [date], or ongoing (both null), in every list holding it. */
    fun updateTaskStatus(networkEid: String, taskEid: String, nextStatus: Boolean, user: UserResponse? = null, date: Date? = null) {
        // The handler takes taskEid before networkEid, the reverse of this method's parameters.
        dbHandler.updateTaskStatus(taskEid, networkEid, nextStatus, user, date)
    }

    /** Drops the task from every list of the network. */
    fun delete(networkEid: String, taskEid: String) {
        TasksCollectionType.values().forEach { type ->
            val tasks = dbHandler.getTasks(networkEid, type.name)
            // Only lists that held the task are written back. Lists without it stay untouched.
            if (tasks.any { it.eid == taskEid }) dbHandler.setTasks(networkEid, tasks.filter { it.eid != taskEid }, type.name)
        }
    }
}
