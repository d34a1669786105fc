package com.vallelix

/**
 * The servers and client credentials the app talks to.
 */
data class Environment(
    val name: String,
    val authBaseUrl: String,
    val apiBaseUrl: String,
    val emitterUrl: String,
    val type: EnvironmentType,
    val whiteLabelAppId: String,
    val clientId: String,
    val clientSecret: String
)
