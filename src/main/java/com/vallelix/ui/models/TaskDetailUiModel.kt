package com.vallelix.ui.models

import java.util.Date

/**
 * A task as its detail screen shows it: the assignee is a user or a group; a split task lists its
 * assignees with [completedByCount] of them done and [completedByMultipleLabel] saying so.
 */
data class TaskDetailUiModel(
    override val eid: String,
    val title: String,
    override val body: BodyUiModel,
    val authorName: String,
    val dateCreated: String?,
    val attachments: List<AttachmentUiModel>,
    val isCompleted: Boolean,
    val isAllowedToChangeStatus: Boolean,
    val isShowSplitTask: Boolean,
    val assignedToLabel: String?,
    val assignedToAvatarUrl: String?,
    val assignedToUserEid: String?,
    val assignedToGroupEid: String?,
    val completedByMultipleLabel: String?,
    val completedByLabel: String?,
    val completedByAvatarUrl: String?,
    val completedByEid: String?,
    val completedByCount: Int,
    val notCompletedByCount: Int,
    val dueDate: Date?,
    val canEditTask: Boolean,
    val canDeleteTask: Boolean,
    val canDuplicateTask: Boolean
) : HasBody
