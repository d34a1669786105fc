/*
 * Runs the create-task screen's work off the main thread: loading the current user, the chosen
 * assignee and an existing task, starting and forgetting uploads, and sending the create or edit
 * request. actionProcessor splits the actions by type. Most kinds use flatMapLatest, so a new
 * action cancels the unfinished one of the same kind, while uploads and deletions use flatMapMerge
 * and run side by side. The uploads state flow is shared: upload adds a pair, deletion and failure
 * remove one, and observeUploads recombines the upload states whenever that list changes. Most
 * failures become Error results, but a failed task fetch becomes an ERROR_FETCHING_TASK status.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.extensions.toIsoString
import com.vallelix.module.data.model.api.request.CreateTaskRequest
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.UpdateTaskUseCase
import com.vallelix.usecase.uploader.StartUploadUseCase
import com.vallelix.usecase.uploader.UploadRepository
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import retrofit2.HttpException

/** What the create-task screen asks of [CreateTaskInteractor]. */
sealed class CreateTaskAction {
    object LoadCurrentUser : CreateTaskAction()
    data class FetchSelectedUser(val networkEid: String, val userEid: String) : CreateTaskAction()

    /** The task to edit or to copy into a new one, as [fetchType] says. */
    data class FetchTaskDetail(val networkEid: String, val taskId: String, val fetchType: FetchType) : CreateTaskAction() {
        enum class FetchType { EDIT, DUPLICATE }
    }

    /**
     * Starts observeUploads; posting it again restarts that observation rather than adding a
     * second one.
     */
    object SubscribeForUploads : CreateTaskAction()

    /** [id] is the attachment's id on the screen, [type] "image", "video" or "file". */
    data class Upload(val id: Long, val uri: String, val networkEid: String, val type: String) : CreateTaskAction()
    /**
     * Only drops the attachment from the list followed here; nothing in this class stops or
     * removes the upload itself.
     */
    data class DeleteUpload(val id: Long) : CreateTaskAction()

    data class CreateTask(
        val networkEid: String,
        val recipient: String,
        val recipientType: String,
        val title: String,
        val taskType: String?,
        val attachmentIds: List<String>,
        val deadline: LocalDateTime?,
        val description: String
    ) : CreateTaskAction()

    data class EditTask(
        val networkEid: String,
        val taskId: String,
        val deadline: LocalDateTime?,
        val title: String,
        val attachmentIds: List<String>,
        val description: String
    ) : CreateTaskAction()
}

/**
 * Creates a task, or edits one, with its assignee and the attachments uploaded on the screen; the
 * uploads are known by the screen's ids, each following the upload [StartUploadUseCase] started.
 */
class CreateTaskInteractor(
    private val taskService: TaskService,
    private val vallelixService: VallelixService,
    private val userRepository: UserRepository,
    private val updateTaskUseCase: UpdateTaskUseCase,
    private val startUploadUseCase: StartUploadUseCase,
    private val uploadRepository: UploadRepository,
    private val ioDispatcher: CoroutineDispatcher
) : CoInteractor<CreateTaskAction, CreateTaskResult> {

    /** The screen's attachment ids with the id of their upload, in the order they were added. */
    private val uploads = MutableStateFlow<List<Pair<Long, String>>>(emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun actionProcessor(action: Flow<CreateTaskAction>): Flow<CreateTaskResult> = merge(
        action.filterIsInstance<CreateTaskAction.LoadCurrentUser>().flatMapLatest {
            flow<CreateTaskResult> { emit(CreateTaskResult.CurrentUser(userRepository.getActiveUser()!!)) }.flowOn(ioDispatcher)
        },
        action.filterIsInstance<CreateTaskAction.FetchSelectedUser>().flatMapLatest { fetchUser(it) },
        action.filterIsInstance<CreateTaskAction.FetchTaskDetail>().flatMapLatest { fetchTask(it) },
        action.filterIsInstance<CreateTaskAction.SubscribeForUploads>().flatMapLatest { observeUploads() },
        action.filterIsInstance<CreateTaskAction.Upload>().flatMapMerge { upload(it) },
        action.filterIsInstance<CreateTaskAction.DeleteUpload>().flatMapMerge { delete ->
            flow<CreateTaskResult> { uploads.value = uploads.value.filter { it.first != delete.id } }
        },
        action.filterIsInstance<CreateTaskAction.CreateTask>().flatMapLatest { create(it) },
        action.filterIsInstance<CreateTaskAction.EditTask>().flatMapLatest { edit(it) }
    )

    /**
     * The blocking execute runs on ioDispatcher through flowOn. A response with no body becomes an
     * HttpException and so an Error result.
     */
    private fun fetchUser(action: CreateTaskAction.FetchSelectedUser): Flow<CreateTaskResult> = flow<CreateTaskResult> {
        val response = vallelixService.getUser(action.networkEid, action.userEid, ZoneId.systemDefault().id).execute()
        emit(CreateTaskResult.SelectedUser(response.body() ?: throw HttpException(response)))
    }.catch { emit(CreateTaskResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * FETCHING_TASK goes out first. Any failure, of the request or of the mapping, ends in the
     * ERROR_FETCHING_TASK status instead of the exception.
     */
    private fun fetchTask(action: CreateTaskAction.FetchTaskDetail): Flow<CreateTaskResult> = flow<CreateTaskResult> {
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.FETCHING_TASK))
        val task = TaskModel.from(taskService.getTask(action.networkEid, action.taskId, EMBED))
        emit(CreateTaskResult.EditTaskDetailResult(task, action.fetchType))
    }.catch { emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.ERROR_FETCHING_TASK)) }.flowOn(ioDispatcher)

    /** Every upload's state as it changes; a failed one is reported and dropped. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeUploads(): Flow<CreateTaskResult> = uploads.flatMapLatest { list ->
        if (list.isEmpty()) {
            // With nothing to follow, one empty list is emitted, so the screen's uploads are
            // cleared.
            flowOf(emptyList<UploadModel>())
        } else {
            // Each pair becomes a flow of UploadModel keyed by the screen's id as a string.
            // combine waits until every upload has reported a state, then emits the whole list on
            // each change. Example: pairs (3, u1) and (7, u2) give models with ids "3" and "7".
            combine(list.map { (id, uploadId) -> uploadState(uploadId).transform { emit(UploadModel(id.toString(), it)) } }) { it.toList() }
        }
    }.transform { list ->
        list.filter { it.state is UploadModel.State.Failed }.forEach { failed ->
            uploads.value = uploads.value.filter { it.first.toString() != failed.id }
            // Removing the failed pair updates uploads, which restarts the flatMapLatest above
            // with the shorter list, so the failed upload is no longer followed.
            emit(CreateTaskResult.UploadFailed(failed))
        }
        // Sent even when empty; this list leaves failed uploads out.
        emit(CreateTaskResult.Uploads(list.filter { it.state !is UploadModel.State.Failed }))
    }.flowOn(ioDispatcher)

    /**
     * Adapts the repository's Rx stream to a flow. Only present uploads send their state, and
     * closing the flow disposes the Rx subscription.
     */
    private fun uploadState(uploadId: String): Flow<UploadModel.State> = callbackFlow {
        val subscription = uploadRepository.observeUploadById(uploadId).subscribe { upload -> upload.toNullable()?.let { trySend(it.state) } }
        awaitClose { subscription.dispose() }
    }

    private fun upload(action: CreateTaskAction.Upload): Flow<CreateTaskResult> = flow<CreateTaskResult> {
        // Blocks this IO coroutine until the upload has an id, and the pair is added only then. A
        // DeleteUpload for this attachment that arrives earlier removes nothing.
        val uploadId = startUploadUseCase.execute(action.uri, action.networkEid, "", "attachment").blockingGet()
        uploads.value = uploads.value + (action.id to uploadId)
    }.catch { emit(CreateTaskResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * The request always has type "task", the attachments are the uploaded file ids, and the
     * deadline, if set, is converted with toIsoString. An unsuccessful response becomes an
     * HttpException and so an Error, with no completed status.
     */
    private fun create(action: CreateTaskAction.CreateTask): Flow<CreateTaskResult> = flow<CreateTaskResult> {
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.CREATING_TASK))
        val request = CreateTaskRequest(
            type = "task",
            recipient = action.recipient,
            recipientType = action.recipientType,
            taskType = action.taskType,
            title = action.title,
            body = action.description,
            dueDate = action.deadline?.toIsoString(),
            attachments = action.attachmentIds.map { MessageAttachmentRequest(fileEid = it) }
        )
        val response = taskService.createTask(action.networkEid, request)
        if (!response.isSuccessful) throw HttpException(response)
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.TASK_END_OPERATION_COMPLETED))
    }.catch { emit(CreateTaskResult.Error(it)) }.flowOn(ioDispatcher)

    /**
     * A call that returns normally counts as success; any exception becomes an Error result.
     */
    private fun edit(action: CreateTaskAction.EditTask): Flow<CreateTaskResult> = flow<CreateTaskResult> {
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.UPDATING_TASK))
        updateTaskUseCase.execute(action.networkEid, action.taskId, action.title, action.attachmentIds, action.deadline, action.description)
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.TASK_END_OPERATION_COMPLETED))
    }.catch { emit(CreateTaskResult.Error(it)) }.flowOn(ioDispatcher)

    private companion object {
        // Asked of the task endpoint so the task comes with its messages' authors, attachments and
        // recipients.
        const val EMBED = "messages.author,messages.attachments,messages.recipients"
    }
}
