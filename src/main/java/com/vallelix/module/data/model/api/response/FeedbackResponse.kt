package com.vallelix.module.data.model.api.response

/** The API's answer to a change it accepted: `{"success": true, "message": "..."}`. */
data class FeedbackResponse(
    val success: Boolean = true,
    val message: String? = null
)
