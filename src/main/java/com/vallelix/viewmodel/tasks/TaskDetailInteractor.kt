/*
 * Defines the task detail screen's actions and results, and turns the stream of actions into
 * results. actionProcessor splits the stream by action type. Load follows the stored task combined
 * with the active user and the duplication toggle, Fetch downloads the task and saves it, and
 * UpdateStatus and Delete run their use cases. Attachment or link clicks become navigation, an
 * image screen or a download. Fetch emits no task itself, so a task reaches the screen only
 * through Load's repository stream. Each flow that calls the service, a repository or a use case
 * turns a thrown error into TaskDetailResult.Error and runs on ioDispatcher.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.api.webservice.TaskService
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.usecase.DeleteTaskUseCase
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.UpdateTaskStatusUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import unnamed.filterSome

/** What the task detail screen asks of [TaskDetailInteractor]. */
sealed class TaskDetailAction {
    data class Load(val networkEid: String, val taskEid: String) : TaskDetailAction()
    /**
     * isRefreshing decides whether LoadingStarted raises the refresh flag or the loading flag.
     */
    data class Fetch(val networkEid: String, val taskEid: String, val isRefreshing: Boolean) : TaskDetailAction()
    data class UpdateStatus(val networkEid: String, val taskEid: String, val isCompleted: Boolean) : TaskDetailAction()
    data class Delete(val networkEid: String, val taskEid: String) : TaskDetailAction()
    data class FileClicked(val attachment: AttachmentUiModel) : TaskDetailAction()
    data class UrlClicked(val url: String) : TaskDetailAction()
}

/** What [TaskDetailInteractor] found; [TaskDetailViewModel] folds each into [TaskDetailState]. */
sealed class TaskDetailResult {
    /**
     * Emitted again whenever the stored task, the active user or the toggle changes.
     */
    data class TaskLoaded(val task: TaskModel, val activeUserEid: String, val isTaskDuplicationEnabled: Boolean) : TaskDetailResult()
    data class LoadingStarted(val isRefreshing: Boolean) : TaskDetailResult()
    object LoadingFinished : TaskDetailResult()
    object TaskDeleted : TaskDetailResult()
    /**
     * Emitted when the download use case reports that the download did not start.
     */
    object RequestStoragePermission : TaskDetailResult()
    object DownloadStarted : TaskDetailResult()
    data class OpenImages(val images: TaskDetailState.ImagesScreen) : TaskDetailResult()
    data class Navigation(val navigateTo: NavigateTo) : TaskDetailResult()
    data class Error(val throwable: Throwable) : TaskDetailResult()
}

/** One task: the stored copy, fetched anew on request, its status, deletion and attachments. */
class TaskDetailInteractor(
    private val taskService: TaskService,
    private val tasksRepository: TaskRepository,
    private val userRepository: UserRepository,
    private val featureToggleRepository: FeatureToggleRepositoryCo,
    private val updateTaskStatusUseCase: UpdateTaskStatusUseCase,
    private val deleteTaskUseCase: DeleteTaskUseCase,
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : CoInteractor<TaskDetailAction, TaskDetailResult> {

    /**
     * When a new Load, Fetch, UpdateStatus or Delete arrives, flatMapLatest cancels the previous
     * one of the same type that is still being collected. File clicks use flatMapMerge, so several
     * downloads can run at once.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun actionProcessor(action: Flow<TaskDetailAction>): Flow<TaskDetailResult> = merge(
        action.filterIsInstance<TaskDetailAction.Load>().flatMapLatest { load(it) },
        action.filterIsInstance<TaskDetailAction.Fetch>().flatMapLatest { fetch(it) },
        action.filterIsInstance<TaskDetailAction.UpdateStatus>().flatMapLatest { updateStatus(it) },
        action.filterIsInstance<TaskDetailAction.Delete>().flatMapLatest { delete(it) },
        action.filterIsInstance<TaskDetailAction.FileClicked>().flatMapMerge { open(it.attachment) },
        action.filterIsInstance<TaskDetailAction.UrlClicked>().map { TaskDetailResult.Navigation(NavigateToUrl(it.url)) }
    )

    /**
     * combine emits nothing until all three sources have emitted, then a new TaskLoaded on each
     * change. filterNotNull holds it back while the task is not stored. The cast widens the type
     * so catch can emit Error.
     */
    private fun load(action: TaskDetailAction.Load): Flow<TaskDetailResult> = combine(
        tasksRepository.observeTask(action.networkEid, action.taskEid).filterNotNull(),
        userRepository.observeActiveUserCo().filterSome(),
        featureToggleRepository.observeCombinedToggles().map { it.taskDuplication }
    ) { task, user, taskDuplication ->
        TaskDetailResult.TaskLoaded(task, user.eid, taskDuplication) as TaskDetailResult
    }.catch { emit(TaskDetailResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * onStart emits LoadingStarted before the request. LoadingFinished follows only after the
     * save. A failure emits Error instead, which the view model also uses to clear both flags.
     */
    private fun fetch(action: TaskDetailAction.Fetch): Flow<TaskDetailResult> = flow<TaskDetailResult> {
        tasksRepository.save(action.networkEid, taskService.getTask(action.networkEid, action.taskEid, EMBED))
        emit(TaskDetailResult.LoadingFinished)
    }.onStart { emit(TaskDetailResult.LoadingStarted(action.isRefreshing)) }
        .catch { emit(TaskDetailResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * Emits nothing on success; only a failure produces a result.
     */
    private fun updateStatus(action: TaskDetailAction.UpdateStatus): Flow<TaskDetailResult> = flow<TaskDetailResult> {
        updateTaskStatusUseCase.execute(action.networkEid, action.taskEid, action.isCompleted)
    }.catch { emit(TaskDetailResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * Deletes remotely first. If that throws, the stored copy stays and Error is emitted.
     * TaskDeleted follows only after both steps succeed.
     */
    private fun delete(action: TaskDetailAction.Delete): Flow<TaskDetailResult> = flow<TaskDetailResult> {
        deleteTaskUseCase.execute(action.networkEid, action.taskEid)
        tasksRepository.delete(action.networkEid, action.taskEid)
        emit(TaskDetailResult.TaskDeleted)
    }.catch { emit(TaskDetailResult.Error(it)) }.flowOn(ioDispatcher)

    /** An image opens full screen, a file is downloaded, a video or link opens outside the app. */
    private fun open(attachment: AttachmentUiModel): Flow<TaskDetailResult> = when (attachment) {
        is AttachmentUiModel.Image -> flowOf(
            TaskDetailResult.OpenImages(TaskDetailState.ImagesScreen(0, listOf(attachment.url), listOf(attachment.name.orEmpty())))
        )
        is AttachmentUiModel.File -> flow<TaskDetailResult> {
            // blockingGet blocks the thread until the use case answers, and flowOn keeps that
            // thread on ioDispatcher. A false answer means the download did not start, so storage
            // permission is requested.
            val started = downloadFileUseCase.execute(attachment.url, attachment.name).blockingGet()
            emit(if (started) TaskDetailResult.DownloadStarted else TaskDetailResult.RequestStoragePermission)
        }.catch { emit(TaskDetailResult.Error(it)) }.flowOn(ioDispatcher)
        is AttachmentUiModel.Video -> flowOf(TaskDetailResult.Navigation(NavigateToUrl(attachment.url)))
        is AttachmentUiModel.Url -> flowOf(TaskDetailResult.Navigation(NavigateToUrl(attachment.url)))
        is AttachmentUiModel.Slider -> flowOf(
            TaskDetailResult.OpenImages(TaskDetailState.ImagesScreen(0, attachment.attachments.map { it.url }, attachment.attachments.map { it.name.orEmpty() }))
        )
    }

    /**
     * The embed value handed to getTask with each fetch.
     */
    private companion object {
        const val EMBED = "messages.author,messages.attachments,messages.recipients"
    }
}
