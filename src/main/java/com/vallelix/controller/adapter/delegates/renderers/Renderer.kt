package com.vallelix.controller.adapter.delegates.renderers

/** Shows one part of an item (its header, body, attachments, ...) in the views it was given. */
interface Renderer<in T> {
    /**
     * Contravariant in T: a Renderer<HasBody> can be used wherever a renderer of any HasBody
     * subtype is expected.
     */
    fun render(item: T)
}
