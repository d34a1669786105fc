package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/** An app of a network, with the entries that open it. */
data class ApplicationResponse(
    @SerializedName("EID") val eid: String = "",
    val name: String? = null,
    val localName: String? = null,
    val icon: String? = null,
    val iconThumbnailUrl: String? = null,
    val entries: List<Entry>? = null
) {
    /** One way to open the app: [type] such as "web" or "android", and where it leads. */
    data class Entry(
        val type: String? = null,
        val url: String? = null
    )
}
