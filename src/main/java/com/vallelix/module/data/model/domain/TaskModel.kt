/*
 * Builds the flat view the task screens use from one stored message. from() reads the message's
 * embedded recipients and author and its task part, and gives each field a fallback when a part is
 * missing, so a message with no task or no embedded data still produces a model. The task type is
 * decided from the first recipient first, then from the task's own type text. Zoned times are
 * turned into java.util.Date through threetenbp's DateTimeUtils.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse
import java.util.Date
import org.threeten.bp.DateTimeUtils

/** A task as the task screens show it, read from its stored [MessageResponse]. */
data class TaskModel(
    val eid: String,
    val title: String,
    val body: String,
    val isCompleted: Boolean,
    val authorEid: String,
    val authorName: String,
    val authorAvatar: String?,
    val recipients: List<Recipient>,
    override val taskType: HasTaskModel.Type,
    val completedBy: CompletedBy?,
    val completedAt: Date?,
    val numAssignees: Int,
    val numCompleted: Int,
    /** The user's permissions on the task, comma separated. */
    val permissions: String,
    val attachments: List<MessageResponse>,
    val dueDate: Date?,
    val created: Date?
) : HasTaskModel {
    /**
     * Counts the embedded attachment messages, so it is 0 when the message had none embedded.
     */
    val numAttachments: Int get() = attachments.size

    /**
     * type is the recipient's raw type text as stored, e.g. "user". name is the full name when
     * there is one, otherwise the plain name.
     */
    data class Recipient(val eid: String, val type: String, val name: String?, val thumbnailUrl: String?)

    data class CompletedBy(val eid: String, val name: Name?, val avatarUrl: String?) {
        data class Name(val fullName: String)
    }

    companion object {
        /**
         * The type comes from the recipient (a user is INDIVIDUAL) and the task's `taskType`
         * (shared or split) for groups and networks.
         */
        fun from(message: MessageResponse): TaskModel {
            // orEmpty makes a message with no embedded part give an empty recipient list, and so
            // the UNKNOWN type.
            val recipients = message.embedded?.recipients.orEmpty()
            val task = message.task
            val recipient = recipients.firstOrNull()
            // Only the first recipient is checked. A first recipient of type "user" gives
            // INDIVIDUAL whatever taskType says. A first recipient "group" with taskType "split"
            // gives SPLIT. No recipients, or a taskType that is neither "split" nor "shared",
            // gives UNKNOWN.
            val type = when {
                recipient == null -> HasTaskModel.Type.UNKNOWN
                recipient.type == "user" -> HasTaskModel.Type.INDIVIDUAL
                task?.taskType == "split" -> HasTaskModel.Type.SPLIT
                task?.taskType == "shared" -> HasTaskModel.Type.SHARED
                else -> HasTaskModel.Type.UNKNOWN
            }
            // With no embedded author, authorEid falls back to the message's container, or "" when
            // that is also null, and the name falls back to "".
            val author = message.embedded?.author
            // A missing task part reads as not completed with 0 assignees and 0 completed.
            // Permissions are joined with commas, e.g. ["edit", "delete"] gives "edit,delete", and
            // none gives "".
            return TaskModel(
                eid = message.eid,
                title = message.title.orEmpty(),
                body = message.message.orEmpty(),
                isCompleted = task?.completed == true,
                authorEid = author?.eid ?: message.container.orEmpty(),
                authorName = author?.fullName.orEmpty(),
                authorAvatar = author?.avatarThumbnailUrl,
                recipients = recipients.map { Recipient(it.eid, it.type, it.fullName ?: it.name, it.avatarThumbnailUrl) },
                taskType = type,
                completedBy = task?.markedCompletedBy?.let { CompletedBy(it.eid, CompletedBy.Name(it.fullName), it.avatarThumbnailUrl) },
                completedAt = task?.markedCompletedAt?.let { DateTimeUtils.toDate(it.toInstant()) },
                numAssignees = task?.numAssignees ?: 0,
                numCompleted = task?.numCompleted ?: 0,
                permissions = message.permissions.orEmpty().joinToString(","),
                attachments = message.embedded?.attachments.orEmpty(),
                dueDate = task?.dueDate?.let { DateTimeUtils.toDate(it.toInstant()) },
                created = message.created?.let { DateTimeUtils.toDate(it.toInstant()) }
            )
        }
    }
}
