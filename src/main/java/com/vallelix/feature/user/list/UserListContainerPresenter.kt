package com.vallelix.feature.user.list

import android.content.Context
import com.vallelix.usecase.GetUsersUseCase.UsersCollectionType
import nl.vallelix.partspoint.R

/**
 * Decides the tabs of the user list and their titles: one list (no tabs) for readers,
 * acknowledgers and likers; a completed and a not-completed tab for task assignees. A title shows
 * its list's count: the total given up front until the list reports the one it loaded.
 */
class UserListContainerPresenter(private val context: Context) {

    private var view: UserListContainerView? = null
    /**
     * Placeholders until setParameters, which has to come before initialize.
     */
    private var collectionType: UsersCollectionType = UsersCollectionType.LIKERS
    private var parentEid: String = ""
    private val counts = mutableMapOf<UsersCollectionType, Int>()
    private var tabs: List<UsersCollectionType> = emptyList()

    /** [parentEid] is the EID of the message (or task) whose users are listed. */
    fun setParameters(collectionType: UsersCollectionType, parentEid: String?, tabTotals: Map<UsersCollectionType, Int>) {
        this.collectionType = collectionType
        this.parentEid = parentEid.orEmpty()
        // The given totals replace earlier counts; a type missing from them shows 0 until its list
        // reports.
        counts.clear()
        counts.putAll(tabTotals)
        // Either task type yields both tabs, completed first, so tab positions don't depend on
        // which one was passed.
        tabs = when (collectionType) {
            UsersCollectionType.TASK_COMPLETED, UsersCollectionType.TASK_NOT_COMPLETED ->
                listOf(UsersCollectionType.TASK_COMPLETED, UsersCollectionType.TASK_NOT_COMPLETED)
            else -> listOf(collectionType)
        }
    }

    fun bindView(view: UserListContainerView) {
        this.view = view
    }

    fun unbind() {
        view = null
    }

    /** Builds the lists once; on a later start only the titles are shown again. */
    fun initialize() {
        // Does nothing without a bound view; it has to be called again after bindView.
        val view = view ?: return
        if (!configured) {
            view.configureLists(parentEid, tabs.map { TabDescriptor(it) })
            configured = true
        }
        if (tabs.size > 1) {
            view.showTabs()
            view.setTitle(context.getString(R.string.USER_LIST_TASK_ASSIGNEES_TITLE))
        } else {
            view.hideTabs()
        }
        tabs.indices.forEach { showTitle(it) }
    }

    /**
     * Never reset, so the lists are built once per presenter, even across unbind and bind.
     */
    private var configured = false

    /** The list at [position] loaded and counted its users. */
    fun onTitleCountUpdated(position: Int, count: Int) {
        // A position outside the tabs is ignored.
        val type = tabs.getOrNull(position) ?: return
        counts[type] = count
        showTitle(position)
    }

    private fun showTitle(position: Int) {
        val view = view ?: return
        val type = tabs[position]
        // E.g. totals {TASK_COMPLETED: 3} show 3 on the completed tab and 0 on the other until
        // that list loads.
        val title = context.getString(titleOf(type), counts[type] ?: 0)
        // With tabs the count goes on the tab, since the screen title is the fixed assignees
        // title.
        if (tabs.size > 1) view.updateTabTitle(position, title) else view.setTitle(title)
    }

    /**
     * The when has no else, so every collection type needs a title here.
     */
    private fun titleOf(type: UsersCollectionType): Int = when (type) {
        UsersCollectionType.NEWS_READERS -> R.string.USER_LIST_READERS_TITLE
        UsersCollectionType.NEWS_ACKNOWLEDGERS -> R.string.USER_LIST_ACKNOWLEDGERS_TITLE
        UsersCollectionType.TASK_COMPLETED -> R.string.USER_LIST_TASK_COMPLETED_TITLE
        UsersCollectionType.TASK_NOT_COMPLETED -> R.string.USER_LIST_TASK_NOT_COMPLETED_TITLE
        UsersCollectionType.LIKERS -> R.string.USER_LIST_LIKERS_TITLE
    }
}
