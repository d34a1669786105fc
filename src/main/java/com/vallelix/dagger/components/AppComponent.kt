package com.vallelix.dagger.components

import android.content.SharedPreferences
import com.vallelix.VallelixApplication
import com.vallelix.controller.push.PushRegistrar
import com.vallelix.feature.settings.notification.usecase.ChangePushNotificationSettingUseCase
import com.vallelix.feature.settings.notification.usecase.ChangeUserNotificationSettingUseCase
import com.vallelix.storage.repository.SettingsRepository
import com.vallelix.usecase.ChangePrivacyLevelUseCase
import com.vallelix.usecase.LoadPushNotificationSettingsUseCase
import com.vallelix.service.NavigationService

/**
 * The application graph: what the application and the code outside injection take from it.
 */
interface AppComponent {
    fun inject(application: VallelixApplication)

    val pushRegistrar: PushRegistrar

    val navigationService: NavigationService

    val preferences: SharedPreferences

    // The notification settings, for the screen that shows them (not part of this app).
    val settingsRepository: SettingsRepository

    val loadPushNotificationSettingsUseCase: LoadPushNotificationSettingsUseCase

    val changePushNotificationSettingUseCase: ChangePushNotificationSettingUseCase

    val changeUserNotificationSettingUseCase: ChangeUserNotificationSettingUseCase

    val changePrivacyLevelUseCase: ChangePrivacyLevelUseCase
}
