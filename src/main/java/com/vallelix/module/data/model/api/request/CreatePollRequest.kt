package com.vallelix.module.data.model.api.request

/** A new poll: its question, the EIDs it goes to and the answers to vote for. */
data class CreatePollRequest(
    val message: String,
    val recipients: List<String>,
    val answers: List<String>
)
