/*
 * Supplies the app's Environment, always built from the same fixed production values: a display
 * name, three base URLs, the PRODUCTION type and the client credentials.
 */
package com.vallelix

import android.content.SharedPreferences

class EnvironmentRepository(private val sharedPreferences: SharedPreferences) {
    fun provideEnvironment(): Environment {
        return Environment(
            "Production",
            "https://authenticator.example/",
            "https://api.example/",
            "https://n2.example/",
            EnvironmentType.PRODUCTION,
            "client_production",
            "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET"
        )
    }
}
