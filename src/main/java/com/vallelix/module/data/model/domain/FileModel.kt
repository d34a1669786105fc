package com.vallelix.module.data.model.domain

/** A file of a network: where it is downloaded from ([url]), its name, type and size in bytes. */
interface FileModel : MessageModel {
    /**
     * A file is itself a message, so it also has an eid, type and container.
     */
    val url: String
    val name: String
    val mimeType: String
    val size: Long

    /** A folder on the way to a file; the network's root folder has an empty name. */
    data class PathItem(val eid: String, val name: String)
}
