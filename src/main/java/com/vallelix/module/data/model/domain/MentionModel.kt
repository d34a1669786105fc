package com.vallelix.module.data.model.domain

/** A mention in a message text: [length] characters from [offset] name the user [userEid]. */
data class MentionModel(val offset: Int, val length: Int, val userEid: String, val type: Type) {
    /**
     * Only one kind exists. Mentioning anything other than a user needs a new constant.
     */
    enum class Type { USER }
}
