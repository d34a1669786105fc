package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/** A link preview of a message. */
interface EmbedUrlModel {
    val url: String?
    val title: String?
    val description: String?
    val imageUrl: String?
}

/** The first embed of a message as the API sends it. */
data class LegacyEmbedUrlModel(val serverModel: MessageResponse) : EmbedUrlModel {
    /**
     * Only the first embed is read. A message with no embeds, or a null list, gives null for every
     * field.
     */
    private val embed get() = serverModel.embeds?.firstOrNull()
    override val url get() = embed?.url
    override val title get() = embed?.title
    override val description get() = embed?.description
    override val imageUrl get() = embed?.imageUrl
}
