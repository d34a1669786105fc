package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A file read from its message (of type "file"); building it from a message without a file throws. */
class LegacyFileModel(message: MessageResponse) : FileModel, MessageModel by LegacyMessageModel(message) {
    /**
     * The !! throws at construction. This way every LegacyFileModel has its file fields, and none
     * are read lazily.
     */
    private val file: MessageResponse.File = message.file!!

    override val url: String = file.fileUrl
    override val name: String = file.filename
    override val mimeType: String = file.mimeType
    override val size: Long = file.size
}
