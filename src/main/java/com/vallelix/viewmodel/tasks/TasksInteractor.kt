/*
 * Turns a stream of TasksAction into TasksResult values for a task list. actionProcessor sends
 * each action type to its own flow and merges all of them into one output. SubscribeToData starts
 * two flows together. The first combines the active user, feature toggles, the stored task lists
 * and the pending-only filter into LoadingSucceeded results. The second listens for task events
 * and writes them into TaskRepository, so the changes come back to the user through the first
 * flow. Show and hide actions change showOnlyPendingTasksState, which the first flow reads.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.api.websocket.TaskPayload
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.usecase.DeleteTaskUseCase
import com.vallelix.usecase.FetchAndStoreTasksUseCase
import com.vallelix.usecase.GetFeedbackFormUrlUseCase
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.usecase.UpdateTaskStatusUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.CoInteractor
import unnamed.filterSome
import unnamed.toTypedFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.util.Date

/** The feedback form about task management. */
private const val TASK_FEEDBACK_FORM_TOKEN = "task-management"

class TasksInteractor(
    private val fetchAndStoreTasksUseCase: FetchAndStoreTasksUseCase,
    internal val tasksRepository: TaskRepository,
    private val listenForTaskUpdatesUseCase: ListenForTaskUpdatesUseCase,
    private val storageUtils: SharedStorageUtils,
    private val updateTaskStatusUseCase: UpdateTaskStatusUseCase,
    private val userRepository: UserRepository,
    private val getFeedbackFormUrlUseCase: GetFeedbackFormUrlUseCase,
    private val featureToggleRepository: FeatureToggleRepositoryCo,
    private val deleteTaskUseCase: DeleteTaskUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : CoInteractor<TasksAction, TasksResult> {

    /**
     * Starts as true, so completed tasks stay hidden until ShowCompletedTasks arrives. A state
     * flow ignores a value equal to its current one, so repeating the same action triggers no new
     * emission.
     */
    private val showOnlyPendingTasksState = MutableStateFlow(true)

    /**
     * Reads the filter once without subscribing, from the same state the subscription combines.
     */
    val showOnlyPendingTasks: Boolean
        get() = showOnlyPendingTasksState.value

    /**
     * Each flatMapLatest drops its previous inner flow when the toggle value changes. Turning task
     * management off therefore stops observing the repository. The combine emits nothing until all
     * five sources have emitted at least once.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    internal fun subscribeToDataProcessor(action: TasksAction.SubscribeToData): Flow<TasksResult> = combine(
        userRepository.observeActiveUserCo().filterSome(),
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.taskManagement
            }.distinctUntilChanged()
            .flatMapLatest {
                // Both lists belong to action.networkEid. A change in either list produces a new
                // TaskCollections that pairs it with the latest value of the other.
                if (it) {
                    combine(
                        tasksRepository.observeMyTasks(action.networkEid),
                        tasksRepository.observeOtherTasks(action.networkEid)
                    ) { myTasks, otherTasks ->
                        TaskRepository.TaskCollections(myTasks, otherTasks)
                    }
                } else {
                    // Emits a single null and completes, and combine keeps that null as this
                    // source's latest value.
                    flowOf(null)
                }
            },
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.taskManagementFeedback
            }.distinctUntilChanged()
            .flatMapLatest {
                if (it) {
                    // The feedback URL is fetched once per change of the toggle to ON, not on
                    // every combine emission, and an exception here reaches the outer catch, which
                    // ends the whole subscription with TasksResult.Error.
                    getFeedbackFormUrlUseCase.executeCo(TASK_FEEDBACK_FORM_TOKEN)
                } else {
                    // A null URL here makes isFeedbackActive false in the result below.
                    flowOf(null)
                }
            },
        showOnlyPendingTasksState.asStateFlow(),
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.taskDuplication
            }
    ) { activeUser, taskCollections, feedbackFormUrl, showOnlyPendingTasks, taskDuplication ->
        if (taskCollections != null) {
            // Only myTasks is filtered. For example, three tasks with one completed give two tasks
            // while pending-only is true, and all three once ShowCompletedTasks has set it to
            // false.
            val tasks =
                if (showOnlyPendingTasks) taskCollections.myTasks.filter { !it.isCompleted }
                else taskCollections.myTasks
            // taskDuplication has no distinctUntilChanged of its own. Repeated toggle emissions
            // can rebuild the same result, and the final distinctUntilChanged drops it whenever it
            // compares equal to the previous one.
            TasksResult.LoadingSucceeded(
                activeUserEid = activeUser.eid,
                myTasks = tasks,
                otherTasks = taskCollections.otherTasks,
                isFeedbackActive = feedbackFormUrl != null,
                feedbackUrl = feedbackFormUrl,
                isTaskDuplicationEnabled = taskDuplication
            )
        } else {
            // Null stands for "task list toggle off": both lists are shown empty.
            TasksResult.LoadingSucceeded(activeUser.eid, emptyList(), emptyList(), false, null, false)
        }
    }.distinctUntilChanged<TasksResult>().catch { error ->
        emit(TasksResult.Error(error))
    }.flowOn(ioDispatcher)

    /**
     * Each event stream follows every CREATED, DELETED, COMPLETED or ONGOING message for as long as
     * SubscribeToData is observed; a created task is fetched into the stored lists before the list
     * is told.
     */
    internal fun startObservingTaskStatus(action: TasksAction.SubscribeToData): Flow<TasksResult> =
        merge<TasksResult>(
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.CREATED
            ).onEach {
                // Both lists are fetched, my tasks first, before NewTasksAvailable is emitted. A
                // failure in either fetch reaches the shared catch, which ends every listener in
                // this merge with TasksResult.Error.
                fetchAndStoreTasksUseCase.getMyTasks(action.networkEid)
                fetchAndStoreTasksUseCase.getOtherTasks(action.networkEid)
            }.map { TasksResult.NewTasksAvailable },
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.DELETED
            ).onEach { tasksRepository.delete(action.networkEid, it.taskEid) }.map { TasksResult.TaskDeleted },
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.COMPLETED
            ).onEach {
                // The completion date is the device's current time when the event is handled.
                // completedBy comes from the event itself.
                tasksRepository.updateTaskStatus(
                    action.networkEid,
                    it.taskEid,
                    true,
                    it.completedBy,
                    Date()
                )
            }.toTypedFlow(),
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.ONGOING
            ).onEach {
                // Marks the task as not completed, passing no completer and no date.
                tasksRepository.updateTaskStatus(action.networkEid, it.taskEid, false)
            }.toTypedFlow(),
            listenForTaskUpdatesUseCase.init(storageUtils.getAccountId()!!).toTypedFlow()
        ).catch { error ->
            emit(TasksResult.Error(error))
        }.flowOn(ioDispatcher)

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun actionProcessor(action: Flow<TasksAction>): Flow<TasksResult> {
        // Each action type has its own branch. Within one branch, a new action cancels the
        // unfinished work of the previous one. For example, a second LoadMyTasksData cancels a
        // fetch still running. Branches for different types run at the same time.
        return merge(
            action.filterIsInstance<TasksAction.SubscribeToData>().flatMapLatest {
                // Both flows restart together whenever a new SubscribeToData arrives, for example
                // one carrying another networkEid.
                merge(subscribeToDataProcessor(it), startObservingTaskStatus(it))
            },
            action.filterIsInstance<TasksAction.LoadMyTasksData>().flatMapLatest {
                fetchMyTasks(it)
            },
            action.filterIsInstance<TasksAction.LoadOtherTasksData>().flatMapLatest {
                fetchOtherTasks(it)
            },
            action.filterIsInstance<TasksAction.UpdateStatus>().flatMapLatest {
                // An UpdateStatus arriving before the previous one finishes cancels the earlier
                // update.
                updateTaskStatus(it)
            },
            action.filterIsInstance<TasksAction.DeleteMyTask>().flatMapLatest {
                // My-task and other-task deletions are separate branches, so deleting one kind
                // never cancels a deletion of the other.
                deleteTask(it.networkEid, it.taskEid, it)
            },
            action.filterIsInstance<TasksAction.DeleteOtherTask>().flatMapLatest {
                deleteTask(it.networkEid, it.taskEid, it)
            },
            action.filterIsInstance<TasksAction.NewMessageAcknowledged>().flatMapLatest {
                // An acknowledgement yields no result.
                emptyFlow()
            },
            action.filterIsInstance<TasksAction.ShowCompletedTasks>().flatMapLatest {
                // showCompletedTasks emits no items itself. Its effect reaches the output when the
                // subscription combine sees the new filter value and emits the unfiltered list.
                showCompletedTasks().toTypedFlow<TasksResult>()
            },
            action.filterIsInstance<TasksAction.HideCompletedTasks>().flatMapLatest {
                hideCompletedTasks().toTypedFlow<TasksResult>()
            }
        )
    }

    /**
     * Reports only the loading state. The fetched tasks are stored, and they reach the screen
     * through the repository flows in subscribeToDataProcessor.
     */
    private fun fetchMyTasks(action: TasksAction.LoadMyTasksData): Flow<TasksResult> =
        flow<TasksResult> {
            fetchAndStoreTasksUseCase.getMyTasks(action.networkEid)
            // Keeps the loading state visible for at least 500 ms after the fetch returns, before
            // LoadingFinished is emitted.
            delay(500)
            emit(TasksResult.MyTasks.LoadingFinished)
        }.onStart {
            // onStart emits before the fetch begins, so LoadingStarted always comes first, even
            // when the fetch fails at once.
            emit(TasksResult.MyTasks.LoadingStarted(action.isRefreshing))
        }.catch { error ->
            emit(TasksResult.MyTasks.Error(error))
        }.flowOn(ioDispatcher)

    /**
     * Follows the same steps as fetchMyTasks for the other list and reports through the OtherTasks
     * results.
     */
    private fun fetchOtherTasks(action: TasksAction.LoadOtherTasksData): Flow<TasksResult> =
        flow<TasksResult> {
            fetchAndStoreTasksUseCase.getOtherTasks(action.networkEid)
            delay(500)
            emit(TasksResult.OtherTasks.LoadingFinished)
        }.onStart {
            emit(TasksResult.OtherTasks.LoadingStarted(action.isRefreshing))
        }.catch { error ->
            emit(TasksResult.OtherTasks.Error(error))
        }.flowOn(ioDispatcher)

    /**
     * On success this flow emits nothing. Only a failure produces a result, UpdateStatusFailed,
     * and the error itself is dropped.
     */
    internal fun updateTaskStatus(action: TasksAction.UpdateStatus): Flow<TasksResult> =
        flow<TasksResult> {
            updateTaskStatusUseCase.execute(
                action.networkEid,
                action.taskEid,
                action.isCompleted
            )
        }.catch { error ->
            emit(TasksResult.UpdateStatusFailed)
        }.flowOn(ioDispatcher)

    /**
     * On a MutableStateFlow, tryEmit never fails. The value changes only when this flow is
     * collected, which the flatMapLatest branch in actionProcessor does.
     */
    internal fun showCompletedTasks(): Flow<Unit> = flow {
        showOnlyPendingTasksState.tryEmit(false)
    }

    internal fun hideCompletedTasks(): Flow<Unit> = flow {
        showOnlyPendingTasksState.tryEmit(true)
    }

    internal fun deleteTask(networkEid: String, taskEid: String, action: TasksAction): Flow<TasksResult> {
        // Decided once from the action type. Any action other than DeleteMyTask is reported
        // through the OtherTasks results.
        val isMyTask = action is TasksAction.DeleteMyTask
        return flow {
            // The remote deletion runs before the local one. If it throws, the stored task stays
            // in place and TasksResult.Error is emitted in place of LoadingFinished.
            deleteTaskUseCase.execute(networkEid, taskEid)
            tasksRepository.delete(networkEid, taskEid)
            if (isMyTask) {
                emit(TasksResult.MyTasks.LoadingFinished)
            } else {
                emit(TasksResult.OtherTasks.LoadingFinished)
            }
        }.onStart {
            // Always passes false as the refresh flag, unlike the load flows, which take it from
            // the action.
            emit(if (isMyTask) TasksResult.MyTasks.LoadingStarted(false) else TasksResult.OtherTasks.LoadingStarted(false))
        }.catch { error ->
            emit(TasksResult.Error(error))
        }
    }
}
