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
    @SerializedName("embedded") var embedded: Embedded? = null
) {
    enum class RsvpStatus(val sortValue: Int) {
        @SerializedName("attending") ATTENDING(0),
        @SerializedName("maybe") MAYBE(1),
        @SerializedName("not_attending") NOT_ATTENDING(2),
        @SerializedName("no_response") NO_RESPONSE(3)
    }

    /** What the signed-in user did with the message. */
    data class EndUserMetadata(
        var read: Boolean = false,
        var rsvp: RsvpStatus? = null,
        var reminders: List<Reminder>? = null
    )

    data class Reminder(
        val minutesBefore: Int = 0
    )

    /** Objects the request asked to embed. */
    data class Embedded(
        val author: UserResponse? = null,
        val pinner: UserResponse? = null,
        var audience: List<UserResponse>? = null
    )

    data class Pinned(
        val until: ZonedDateTime? = null
    )

    data class Event(
        val start: Time,
        val end: Time,
        val isAllDay: Boolean = false,
        val isCanceled: Boolean = false,
        val location: Location? = null,
        val responderCounts: Map<RsvpStatus, Int>? = null
    ) {
        data class Time(
            val dateTime: ZonedDateTime,
            val timeZone: String? = null
        )

        data class Location(
            val description: String? = null
        )
    }

    data class Task(
        val completed: Boolean = false,
        val markedCompletedBy: UserResponse? = null,
        val markedCompletedAt: ZonedDateTime? = null,
        val dueDate: ZonedDateTime? = null
    )

    data class File(
        val fileUrl: String = "",
        val filename: String = "",
        val mimeType: String = "",
        val size: Long = 0,
        val type: FileType? = null,
        val displayUrls: DisplayUrls? = null
    ) {
        enum class FileType {
            @SerializedName("image") IMAGE,
            @SerializedName("video") VIDEO,
            @SerializedName("audio") AUDIO,
            @SerializedName("document") DOCUMENT,
            @SerializedName("other") OTHER
        }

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
