package com.vallelix.ui.view

/** What the hosting activity's floating action button shows: nothing, or its actions by name. */
sealed class FabState {
    /**
     * The button is hidden.
     */
    object NONE : FabState()
    /**
     * The button offers these actions, named in order.
     */
    data class Shown(val actions: List<String>) : FabState()
}
