package com.vallelix.extensions

import org.wordpress.aztec.AztecAttributes

/** The src attribute of a tapped image or video; empty when it has none. */
val AztecAttributes.srcUrl: String
    get() = getValue("src").orEmpty()
