package com.vallelix.module.data.model.domain

import com.google.gson.annotations.SerializedName

/** A message with a publication state, such as a news item. */
interface HasStatusModel {
    val status: Status

    /**
     * Gson reads these lowercase names. A status not listed here reads as null.
     */
    enum class Status {
        @SerializedName("draft") DRAFT,
        @SerializedName("scheduled") SCHEDULED,
        @SerializedName("published") PUBLISHED
    }
}
