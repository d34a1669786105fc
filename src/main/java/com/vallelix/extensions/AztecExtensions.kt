package com.vallelix.extensions

import org.wordpress.aztec.AztecAttributes

/** The src attribute of a tapped image or video; empty when it has none. */
val AztecAttributes.srcUrl: String
    get() = getValue("src").orEmpty()

/** A video's file name, address and HLS stream address, set on its span by the screen showing it; empty when unset. */
val AztecAttributes.fileName: String
    get() = getValue("file_name").orEmpty()

/**
 * Unlike videoEid, these read "" when unset, so test for empty rather than null.
 */
val AztecAttributes.fileUrl: String
    get() = getValue("file_url").orEmpty()

val AztecAttributes.hlsUrl: String
    get() = getValue("hls_url").orEmpty()

/** The EID of the video attachment a video tag shows (its data-eid). */
val AztecAttributes.videoEid: String?
    get() = getValue("data-eid")
