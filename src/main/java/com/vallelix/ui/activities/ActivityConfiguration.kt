package com.vallelix.ui.activities

import com.vallelix.ui.view.FabState

/** How a screen wants the hosting activity's bars: title, toolbar elevation, floating button, tabs, search. */
data class ActivityConfiguration(
    val title: String,
    val toolbarElevation: Float,
    val fabState: FabState,
    val showTabs: Boolean,
    val showSearch: Boolean
)
