package com.vallelix.ui.state

/** A screen that shows each state its view model publishes; a null state changes nothing. */
interface UiStateRender<S> {
    /**
     * Implementations must tolerate null and leave the screen as it is.
     */
    fun onChanged(state: S?)
}
