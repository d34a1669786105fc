package com.vallelix.ui.state

import java.util.UUID

/** A screen state with an id of its own, so two states with equal fields stay told apart. */
interface UiStateWithId {
    val stateId: String
}

/** Gives each state a new random id when it is made. */
class UiStateWithIdDelegate : UiStateWithId {
    /**
     * Fixed once at construction, so it does not change with the state.
     */
    override val stateId: String = UUID.randomUUID().toString()
}
