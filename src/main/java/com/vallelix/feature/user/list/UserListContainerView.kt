package com.vallelix.feature.user.list

/** The user list screen as its presenter drives it. */
interface UserListContainerView {
    fun setTitle(title: String)

    fun hideTabs()

    fun showTabs()

    /** Shows one list per tab, for the message [parentEid] (the message the lists belong to). */
    fun configureLists(parentEid: String, tabDescriptors: List<TabDescriptor>)

    /**
     * [position] indexes the descriptors given to configureLists.
     */
    fun updateTabTitle(position: Int, title: String)
}
