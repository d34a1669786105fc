package com.vallelix.module.data.model.domain

/**
 * What can be done with a message from its options sheet; the sheet lists the offered options in
 * this order.
 */
enum class OptionType {
    /**
     * The sheet follows declaration order, so reordering these constants reorders the sheet.
     */
    NOTIFICATIONS_OFF,
    NOTIFICATIONS_ON,
    UN_VOTE,
    EDIT,
    NOT_COMMENTABLE,
    COMMENTABLE,
    LOCK,
    UNLOCK,
    END_POLL,
    DELETE,
    PIN,
    UNPIN,
    CANCEL_EVENT,
    REINSTATE_EVENT,
    EDIT_HISTORY,
    TRANSLATE,
    REMOVE_TRANSLATION,
    REPORT_MESSAGE,
    REPORT_USER
}
