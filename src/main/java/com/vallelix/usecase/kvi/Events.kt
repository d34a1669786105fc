/*
 * Holds event name strings as constants in an interface's companion object. Callers can read them
 * as Events.OPEN_SEARCH and so on without any instance.
 */
package com.vallelix.usecase.kvi

interface Events {
    companion object {
        const val OPEN_SEARCH = "Open search"
        const val EXECUTE_SEARCH = "Execute search"
        const val SELECTED_FILTER = "Selected filter"
        const val CLICK_ON_A_SUGGESTION = "Click on a suggestion"
        const val VIEW_ALL_RESULTS = "View all results"
        const val GO_TO_A_SEARCH_RESULT = "Go to a search result"
        const val CLICK_ON_PINNED_ITEM = "Click on pinned item"
        const val SWIPE_ON_PINNED_ITEMS = "Swipe on pinned items"
        const val CLICK_MENU_ITEM_APP = "Click menu item: App"
        const val PINNED_ITEM = "Pinned item"
        /**
         * These constant names describe the acknowledgement flow, while their string values name
         * the button press and the confirm or dismiss dialog actions.
         */
        const val ACK_REQUEST_PRESSED = "Acknowledge news button"
        const val ACK_REQUEST_CONFIRMED = "Confirm acknowledgement dialog"
        const val ACK_REQUEST_DISMISSED = "Dismiss acknowledgement dialog"
        const val OPEN_EXTERNAL_APP = "Open external app"
        const val CLOSE_EXTERNAL_APP = "Close external app"
        /**
         * Task management events carry a "[TM]" prefix in their values, and the chat events below
         * carry "[CHAT]". The other events have no prefix.
         */
        const val TASK_MANAGEMENT_TAB_MY_TASKS = "[TM] My tasks"
        const val TASK_MANAGEMENT_TAB_OTHER_TASKS = "[TM] Other tasks"
        const val TASK_MANAGEMENT_TASK_CHECKED = "[TM] Check a task"
        const val TASK_MANAGEMENT_TASK_UNCHECKED = "[TM] Uncheck a task"
        const val TASK_MANAGEMENT_TASK_DETAIL_VIEW = "[TM] Detail view"
        const val CHAT_CLICK_ON_SETTINGS = "[CHAT] Click on settings"
        const val CHAT_CLICK_ON_USER_NAME = "[CHAT] Click on user name"
        const val CHAT_VIEW_USER_PROFILE = "[CHAT] View user profile"
    }
}
