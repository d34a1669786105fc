package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.domain.HasStatusModel
import org.threeten.bp.ZonedDateTime

/**
 * A message of any kind (update, news, poll, event, task, comment, app update) as the API returns
 * it. Dates are ISO-8601 texts with an offset, e.g. "2024-05-01T10:00:00+02:00".
 */
data class MessageResponse(
    @SerializedName("EID") val eid: String = "",
    /** The API object type, "message" for every message. */
    val type: String = "",
    /** "update", "news", "poll", "event", "task", "comment", "app_update", ... */
    val messageType: String? = null,
    /** The message text. */
    val message: String? = null,
    val title: String? = null,
    val created: ZonedDateTime? = null,
    /** EID of the container (network, group or user) the message was posted in. */
    val container: String? = null,
    /** EID of the message a comment belongs to. */
    val parent: String? = null,
    /** Publication state of a news item. */
    val status: HasStatusModel.Status? = null,
    val publishAt: ZonedDateTime? = null,
    val pinned: Pinned? = null,
    val event: Event? = null,
    val task: Task? = null,
    val file: File? = null,
    val embeds: List<Embed>? = null,
    var deletedBy: String? = null,
    var endUserMetadata: EndUserMetadata? = null,
    @SerializedName("embedded") var embedded: Embedded? = null,
    /** True once the message was changed after it was posted; its earlier versions are its history. */
    val edited: Boolean = false,
    /** A locked message takes no more comments, likes or votes. */
    val locked: Boolean = false,
    val commentable: Boolean = true,
    val numLikes: Int = 0,
    val numComments: Int = 0,
    /** News: how many recipients read it, and how many acknowledged it. */
    val numReads: Int = 0,
    val numAcknowledged: Int = 0,
    val acknowledgeable: Boolean = false,
    /** What the signed-in user may do with the message: "like", "edit", "delete", "pin_message", "vote", ... */
    val permissions: List<String>? = null,
    val poll: Poll? = null
) {
    /**
     * sortValue orders answers from attending (0) to no response (3). The SerializedName texts are
     * the API's rsvp values, sent back by RsvpStatusRequest and used as keys of
     * Event.responderCounts.
     */
    enum class RsvpStatus(val sortValue: Int) {
        @SerializedName("attending") ATTENDING(0),
        @SerializedName("maybe") MAYBE(1),
        @SerializedName("not_attending") NOT_ATTENDING(2),
        /**
         * The user has not answered yet, so it sorts after every answer.
         */
        @SerializedName("no_response") NO_RESPONSE(3)
    }

    /** What the signed-in user did with the message. */
    data class EndUserMetadata(
        var read: Boolean = false,
        var rsvp: RsvpStatus? = null,
        var reminders: List<Reminder>? = null,
        var liked: Boolean = false,
        /** Whether the user gets notifications of the message's comments. */
        var subscribed: Boolean = false,
        var acknowledged: Boolean = false,
        /** Id of the poll answer the user voted for; null when the user did not vote. */
        var vote: String? = null
    )

    /**
     * One reminder the user keeps for an event, minutesBefore its start; SetEventRemindersResponse
     * returns the same shape.
     */
    data class Reminder(
        val minutesBefore: Int = 0
    )

    /** Objects the request asked to embed. */
    data class Embedded(
        val author: UserResponse? = null,
        val pinner: UserResponse? = null,
        var audience: List<UserResponse>? = null,
        /** The versions of a message (history) or any list of messages. */
        val messages: List<MessageResponse>? = null,
        /** The files attached to the message, each a message of type "image", "video" or "file". */
        val attachments: List<MessageResponse>? = null,
        val mentionedUsers: List<UserResponse>? = null,
        /** The main recipient (the container), and every recipient of the message. */
        val recipient: Recipient? = null,
        val recipients: List<Recipient>? = null
    )

    /**
     * A recipient of a message: a user ([fullName]), a group or the network ([name]). [type] is
     * "user", "group" or "network"; [groupType] the group's type name ("basic", "department", ...).
     */
    data class Recipient(
        @SerializedName("EID") val eid: String = "",
        val type: String = "",
        val name: String? = null,
        val fullName: String? = null,
        val avatarThumbnailUrl: String? = null,
        val groupType: String? = null,
        val parent: Parent? = null,
        val deleted: Boolean = false,
        val userState: String? = null
    ) {
        /**
         * The recipient's parent group, carried by name only.
         */
        data class Parent(
            val name: String? = null
        )
    }

    /** A poll's answers, each with its vote count; an ended poll takes no more votes. */
    data class Poll(
        val answers: List<Answer> = emptyList(),
        val ended: Boolean = false,
        val numVotes: Int = 0
    ) {
        /**
         * id is the value EndUserMetadata.vote holds when the user voted for this answer.
         */
        data class Answer(
            val id: String = "",
            val text: String = "",
            val numVotes: Int = 0
        )
    }

    /**
     * until is when the pin ends; null when the JSON gives no end.
     */
    data class Pinned(
        val until: ZonedDateTime? = null
    )

    /**
     * responderCounts counts recipients per RsvpStatus, e.g. {ATTENDING: 3, MAYBE: 1}; null when
     * the API sends none.
     */
    data class Event(
        val start: Time,
        val end: Time,
        val isAllDay: Boolean = false,
        val isCanceled: Boolean = false,
        val location: Location? = null,
        val responderCounts: Map<RsvpStatus, Int>? = null
    ) {
        /**
         * dateTime carries its own offset; timeZone is the zone text sent with it, null when
         * absent.
         */
        data class Time(
            val dateTime: ZonedDateTime,
            val timeZone: String? = null
        )

        /**
         * Free text describing where the event takes place.
         */
        data class Location(
            val description: String? = null
        )
    }

    /**
     * For a split task the counts track progress per assignee, e.g. numCompleted 2 of numAssignees
     * 5.
     */
    data class Task(
        val completed: Boolean = false,
        val markedCompletedBy: UserResponse? = null,
        val markedCompletedAt: ZonedDateTime? = null,
        val dueDate: ZonedDateTime? = null,
        /** For a group or network: "shared" (one completion for all) or "split" (each assignee). */
        val taskType: String? = null,
        val numAssignees: Int = 0,
        val numCompleted: Int = 0
    )

    /**
     * fileUrl points at the file itself and displayUrls at previews of it; size defaults to 0 when
     * missing.
     */
    data class File(
        val fileUrl: String = "",
        val filename: String = "",
        val mimeType: String = "",
        val size: Long = 0,
        val type: FileType? = null,
        val displayUrls: DisplayUrls? = null
    ) {
        /**
         * These are the API's lowercase type names. Gson reads a name not listed here as null, not
         * as OTHER.
         */
        enum class FileType {
            @SerializedName("image") IMAGE,
            @SerializedName("video") VIDEO,
            @SerializedName("audio") AUDIO,
            @SerializedName("document") DOCUMENT,
            @SerializedName("other") OTHER
        }

        /**
         * A large preview for the timeline, null when the API has none.
         */
        data class DisplayUrls(
            val timelinePreviewLarge: String? = null
        )
    }

    /** A link preview. */
    data class Embed(
        val url: String? = null,
        val title: String? = null,
        val description: String? = null,
        val imageUrl: String? = null
    )
}
