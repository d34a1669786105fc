package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import com.vallelix.ui.models.HasOptions

/** The options button of a tile, shown on every tile that has options. */
class OptionsRenderer(private val headerOptionsCompatImageButton: View) : Renderer<HasOptions> {

    override fun render(item: HasOptions) {
        // Only ever shows the button. This never hides it.
        headerOptionsCompatImageButton.visibility = View.VISIBLE
    }
}
