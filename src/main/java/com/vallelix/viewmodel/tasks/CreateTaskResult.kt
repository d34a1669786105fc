/*
 * Defines the closed set of outcomes that the task creation flow can report. Each subclass carries
 * one payload, so a consumer can handle every case with an exhaustive `when`.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.UserModel

sealed class CreateTaskResult {
    data class TaskOperationState(
        val status: CreateTaskState.Status
    ) : CreateTaskResult()

    data class SelectedUser(
        val userResponse: UserResponse
    ) : CreateTaskResult()

    data class CurrentUser(val userModel: UserModel) : CreateTaskResult()

    /**
     * Pairs the loaded task with the fetch type from the action that requested it, so the consumer
     * can tell which fetch produced it.
     */
    data class EditTaskDetailResult(val taskModel: TaskModel, val fetchType: CreateTaskAction.FetchTaskDetail.FetchType) : CreateTaskResult()

    data class Uploads(val uploads: List<UploadModel>) : CreateTaskResult()

    data class UploadFailed(val upload: UploadModel) : CreateTaskResult()

    data class Error(val throwable: Throwable) : CreateTaskResult()
}
