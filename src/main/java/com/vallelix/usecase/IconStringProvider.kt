package com.vallelix.usecase

/** The Font Awesome glyphs drawn for recipients that have no picture. */
class IconStringProvider {
    /** fa-users */
    val users: String = "\uf0c0"

    /** fa-globe */
    val network: String = "\uf0ac"
}
