package com.vallelix.module.data.model.domain

/**
 * The activity control statement of a network: its title and the address of the page showing it.
 */
data class ActivityControlStatementModel(
    val name: String,
    val url: String
)
