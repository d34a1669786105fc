package com.vallelix.dagger.components

import android.content.SharedPreferences
import com.vallelix.VallelixApplication
import com.vallelix.controller.push.PushRegistrar
import com.vallelix.service.NavigationService

/**
 * The application graph: what the application and the code outside injection take from it.
 */
interface AppComponent {
    fun inject(application: VallelixApplication)

    val pushRegistrar: PushRegistrar

    val navigationService: NavigationService

    val preferences: SharedPreferences
}
