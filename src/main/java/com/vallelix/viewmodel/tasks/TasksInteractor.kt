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
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import java.util.Date

/**
 * Turns TasksAction streams into TasksResult streams; each action kind is handled on its own
 * branch so a new action of one kind cancels only the previous work of that kind.
 */
class TasksInteractor(
    private val fetchAndStoreTasksUseCase: FetchAndStoreTasksUseCase,
    private val tasksRepository: TaskRepository,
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
     * Starts true, so completed tasks of my list are hidden until ShowCompletedTasks arrives.
     */
    private val showOnlyPendingTasksState = MutableStateFlow(true)

    val showOnlyPendingTasks: Boolean
        get() = showOnlyPendingTasksState.value

    @OptIn(ExperimentalCoroutinesApi::class)
    internal fun subscribeToDataProcessor(data: TasksAction.SubscribeToData): Flow<TasksResult> = combine(
        userRepository.observeActiveUserCo().filterSome(),
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.filter { it.key == FeatureToggle.SHOW_TASK_LIST }
                    .values.first()
            }.distinctUntilChanged()
            .flatMapLatest {
                // flatMapLatest cancels the repository observation as soon as the toggle turns
                // off, and distinctUntilChanged above keeps repeated toggle emissions from
                // restarting it.
                if (it == ToggleResult.ON) {
                    combine(
                        tasksRepository.observeMyTasks(data.networkEid),
                        tasksRepository.observeOtherTasks(data.networkEid)
                    ) { myTasks, otherTasks ->
                        SubscriberToTasksSuccess(myTasks, otherTasks) as TasksResult
                    }
                } else {
                    flowOf(NoTasksSuccess)
                }
            },
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.filter { it.key == FeatureToggle.NEW_TASK_FEEDBACK }
                    .values.first()
            }.distinctUntilChanged()
            .flatMapLatest {
                if (it == ToggleResult.ON) {
                    // The feedback URL is fetched once per change of the toggle to ON, not on
                    // every combine emission, and an exception here reaches the outer catch, which
                    // ends the whole subscription with SubscribeToDataError.
                    flow { emit(getFeedbackFormUrlUseCase.execute()) }
                } else {
                    flowOf(null)
                }
            },
        showOnlyPendingTasksState.asStateFlow(),
        featureToggleRepository.observeCombinedToggles()
            .map { toggles ->
                toggles.filter { it.key == FeatureToggle.NEW_TASK_LIST }
                    .values.first()
            }
    ) { activeUser, tasksResult, feedbackFormUrl, showOnlyPendingTasks, newTaskList ->
        if (tasksResult is SubscriberToTasksSuccess) {
            // Only myTasks is filtered by the pending flag; otherTasks always passes through
            // unfiltered, including completed ones.
            val tasks =
                if (showOnlyPendingTasks) tasksResult.myTasks.filter { !it.isCompleted }
                else tasksResult.myTasks
            SubscribeToDataSuccess(
                myTasks = tasks,
                otherTasks = tasksResult.otherTasks,
                feedbackFormUrl = feedbackFormUrl,
                showNewTaskList = newTaskList == ToggleResult.ON,
                showOnlyPendingTasks = showOnlyPendingTasks,
                isCurrentUserBanned = activeUser.isBanned
            )
        } else {
            // Null stands for "task list toggle off"; it is mapped to NoTasksSuccess below, so the
            // combine lambda never has to build that result itself.
            null
        }
    }.map { result -> result ?: NoTasksSuccess }.distinctUntilChanged().catch { error ->
        emit(SubscribeToDataError(error.message.orUnknownMessage()))
    }.flowOn(ioDispatcher)

    /**
     * Each event stream takes only its first event, so after one CREATED, DELETED, COMPLETED or
     * ONGOING message that stream completes and later events of the same kind are not seen until
     * SubscribeToData is sent again.
     */
    internal fun startObservingTaskStatus(data: TasksAction.SubscribeToData): Flow<TasksResult> =
        merge<TasksResult>(
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.CREATED
            ).take(1).map { NewTaskMessage(newTaskCreated = true) },
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.DELETED
            ).take(1).map { NewTaskMessage(newTaskCreated = false) },
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.COMPLETED
            ).take(1).onEach {
                // The local store is updated directly from the socket payload with the current
                // time as completion date; the emitted payload itself is then passed on through
                // toTypedFlow.
                tasksRepository.updateTaskStatus(
                    data.networkEid,
                    it.taskEid,
                    true,
                    it.completedBy,
                    Date()
                )
            }.toTypedFlow(),
            listenForTaskUpdatesUseCase.observe(
                storageUtils.getAccountId()!!,
                TaskPayload.Event.ONGOING
            ).take(1).onEach {
                // Marking a task ongoing clears it to not completed without a completer or date.
                tasksRepository.updateTaskStatus(data.networkEid, it.taskEid, false)
            }.toTypedFlow(),
            listenForTaskUpdatesUseCase.init(storageUtils.getAccountId()!!).toTypedFlow()
        ).catch { error ->
            emit(StartObservingTaskError(error.message.orUnknownMessage()))
        }.flowOn(ioDispatcher)

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun actionProcessor(action: Flow<TasksAction>): Flow<TasksResult> {
        return merge(
            action.filterIsInstance<TasksAction.SubscribeToData>().flatMapLatest {
                // Both the data subscription and the socket listeners restart together whenever a
                // new SubscribeToData arrives.
                merge(subscribeToDataProcessor(it), startObservingTaskStatus(it))
            },
            action.filterIsInstance<TasksAction.LoadMyTasksData>().flatMapLatest {
                fetchMyTasks(it)
            },
            action.filterIsInstance<TasksAction.LoadOtherTasksData>().flatMapLatest {
                fetchOtherTasks(it)
            },
            action.filterIsInstance<TasksAction.UpdateStatus>().flatMapLatest {
                updateTaskStatus(it)
            },
            action.filterIsInstance<TasksAction.DeleteMyTask>().flatMapLatest {
                deleteTask(it.networkEid, it.taskEid, it)
            },
            action.filterIsInstance<TasksAction.DeleteOtherTask>().flatMapLatest {
                deleteTask(it.networkEid, it.taskEid, it)
            },
            action.filterIsInstance<TasksAction.NewMessageAcknowledged>().flatMapLatest {
                flowOf(IgnoreResult)
            },
            action.filterIsInstance<TasksAction.ShowCompletedTasks>().flatMapLatest {
                showCompletedTasks().toTypedFlow<TasksResult>()
            },
            action.filterIsInstance<TasksAction.HideCompletedTasks>().flatMapLatest {
                hideCompletedTasks().toTypedFlow<TasksResult>()
            }
        )
    }

    private fun fetchMyTasks(data: TasksAction.LoadMyTasksData): Flow<TasksResult> =
        flow {
            fetchAndStoreTasksUseCase.getMyTasks(data.networkEid)
            // The 500 ms pause delays LoadingFinished after the fetch returns; removing it changes
            // how long the loading state is visible.
            delay(500)
            emit(TasksResult.MyTasks.LoadingFinished)
        }.onStart {
            // Loading is emitted before the fetch starts, so the UI sees Loading then either
            // LoadingFinished or FetchMyTasksError.
            emit(TasksResult.MyTasks.Loading(data.networkEid))
        }.catch { error ->
            emit(FetchMyTasksError(error.message.orUnknownMessage()))
        }.flowOn(ioDispatcher)

    private fun fetchOtherTasks(data: TasksAction.LoadOtherTasksData): Flow<TasksResult> =
        flow {
            fetchAndStoreTasksUseCase.getOtherTasks(data.networkEid)
            delay(500)
            emit(TasksResult.OtherTasks.LoadingFinished)
        }.onStart {
            emit(TasksResult.OtherTasks.Loading(data.networkEid))
        }.catch { error ->
            emit(FetchOtherTasksError(error.message.orUnknownMessage()))
        }.flowOn(ioDispatcher)

    private fun updateTaskStatus(status: TasksAction.UpdateStatus): Flow<TasksResult> =
        flow {
            // The flow emits nothing on success; only a failure produces a result.
            updateTaskStatusUseCase.execute(
                status.networkEid,
                status.taskEid,
                status.isCompleted
            )
        }.catch { error ->
            emit(UpdateTaskStatusError(error.message.orUnknownMessage()))
        }.flowOn(ioDispatcher)

    private fun showCompletedTasks(): Flow<Unit> = flow {
        // Changing the state re-runs the combine in subscribeToDataProcessor; this flow itself
        // emits no value.
        showOnlyPendingTasksState.tryEmit(false)
    }

    private fun hideCompletedTasks(): Flow<Unit> = flow {
        showOnlyPendingTasksState.tryEmit(true)
    }

    /**
     * The action is used only to pick between the my-task and other-task result types; it has no
     * flowOn, so deletion runs on the collector's dispatcher.
     */
    private fun deleteTask(networkEid: String, taskEid: String, action: TasksAction): Flow<TasksResult> {
        val isMyTask = action is TasksAction.DeleteMyTask
        return flow {
            deleteTaskUseCase.execute(networkEid, taskEid)
            if (isMyTask) {
                emit(TasksResult.MyTasks.LoadingFinished)
            } else {
                emit(TasksResult.OtherTasks.LoadingFinished)
            }
        }.onStart {
            emit(if (isMyTask) TasksResult.MyTasks.Deleting else TasksResult.OtherTasks.Deleting)
        }.catch { error ->
            emit(DeleteError(error.message.orUnknownMessage()))
        }
    }
}
