package com.vallelix.module.data.model.api.response

/** A page of a message's recipients: `{"embedded": {"recipients": [...]}, "total": 3}`. */
data class RecipientsCollectionResponse(
    val embedded: Embedded? = null,
    val total: Int = 0
) {
    /**
     * Null when nothing is embedded; recipients may be null as well.
     */
    data class Embedded(
        val recipients: List<MessageResponse.Recipient>? = null
    )
}
