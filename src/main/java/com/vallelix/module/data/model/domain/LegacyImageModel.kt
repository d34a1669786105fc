/*
 * Wraps a legacy message that carries a file as an image model, reading the preview link, file
 * link, name, type and size at construction, with value equality over those five fields.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

internal class LegacyImageModel(message: MessageResponse) : ImageModel, MessageModel by LegacyMessageModel(message) {
    /**
     * Construction throws a NullPointerException when the response has no file.
     */
    private val file: MessageResponse.File = message.file!!

    /**
     * When there are no display links, the preview link becomes an empty string.
     */
    override val previewUrl: String = file.displayUrls?.timelinePreviewLarge.orEmpty()
    override val url: String = file.fileUrl
    override val name: String = file.filename.orEmpty()
    override val mimeType: String = file.mimeType
    override val size: Long = file.size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, so an instance of any other class is never equal.
        if (LegacyImageModel::class.java != other?.javaClass) return false

        other as LegacyImageModel

        // The delegated message members are not compared, so two images from different messages
        // with the same file fields count as equal.
        if (previewUrl != other.previewUrl) return false
        if (url != other.url) return false
        if (name != other.name) return false
        if (mimeType != other.mimeType) return false
        return size == other.size
    }

    /**
     * The hash uses the same five fields as equals, which keeps equal objects' hashes equal.
     */
    override fun hashCode(): Int {
        var result = previewUrl.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }
}
