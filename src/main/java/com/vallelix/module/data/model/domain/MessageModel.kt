package com.vallelix.module.data.model.domain

import org.threeten.bp.ZonedDateTime

/**
 * What every kind of message has. The kinds (UpdateModel, NewsModel, PollModel, EventModel,
 * AppUpdateModel, CommentModel) add the Has* / *able traits they carry; read a trait with `is` or
 * `as?`.
 */
interface MessageModel {
    val eid: String
    val type: Type
    /** EID of the network, group or user the message was posted in. */
    val containerEid: String?
    val created: ZonedDateTime?
    /** The names of what the signed-in user may do with the message; see [MessagePermission]. */
    val permissions: List<String>

    enum class Type(val type: String) {
        // These strings match the API's messageType values. TASK has a type but no model, so
        // toMessageModel returns null for it.
        UPDATE("update"),
        NEWS("news"),
        POLL("poll"),
        EVENT("event"),
        APP_UPDATE("app_update"),
        COMMENT("comment"),
        TASK("task"),
        UNKNOWN("");

        // UNKNOWN is skipped while matching, so it is only ever a fallback.
        companion object {
            /** The type of an API `messageType`; UNKNOWN for null or a type the app does not know. */
            @JvmStatic
            fun fromLegacy(messageType: String?): Type =
                values().firstOrNull { it != UNKNOWN && it.type == messageType } ?: UNKNOWN
        }
    }

    /** Permission names the API lists in a message's `permissions`. */
    enum class MessagePermission(val permission: String) {
        /**
         * The strings are the API's names. PIN's differs from its constant name, so compare
         * against permission, not name.
         */
        LIKE("like"),
        EDIT("edit"),
        DELETE("delete"),
        PIN("pin_message"),
        VOTE("vote")
    }
}
