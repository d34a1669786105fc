package nl.vallelix.vallelix.databinding

import android.view.View

/**
 * Finds a view the binding needs, failing the way generated view bindings do when a layout lacks
 * one of its ids.
 */
internal fun <T : View> View.requireBoundView(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
