package com.vallelix.dagger.components

import android.content.SharedPreferences
import com.vallelix.VallelixApplication
import com.vallelix.controller.push.PushRegistrar
import com.vallelix.feature.settings.notification.usecase.ChangePushNotificationSettingUseCase
import com.vallelix.feature.settings.notification.usecase.ChangeUserNotificationSettingUseCase
import com.vallelix.storage.repository.SettingsRepository
import com.vallelix.usecase.ChangePrivacyLevelUseCase
import com.vallelix.usecase.LoadPushNotificationSettingsUseCase
import com.vallelix.dagger.ViewModelFactory
import com.vallelix.feature.event.usecase.GetEventsListUseCase
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import com.vallelix.storage.repository.TimelineRepository
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.usecase.CreatePollUseCase
import com.vallelix.usecase.GetEventDetailUseCase
import com.vallelix.usecase.ListenForTimelineUpdatesUseCase
import com.vallelix.usecase.LoadDefaultEventReminderSettingsUseCase
import com.vallelix.usecase.SetDefaultEventReminderUseCase
import com.vallelix.usecase.SetEventRemindersUseCase
import com.vallelix.usecase.UpdateRsvpStatusUseCase
import com.vallelix.usecase.ToggledGetComposeOptionsUseCase
import com.vallelix.service.NavigationService

/**
 * The application graph: what the application and the code outside injection take from it.
 */
interface AppComponent {
    /**
     * Sets the application's injected fields. It must run before any of them is read.
     */
    fun inject(application: VallelixApplication)

    /**
     * The same registrar the login screen's LoginUseCase is built with, so login and foregrounding
     * register through one instance.
     */
    val pushRegistrar: PushRegistrar

    /**
     * One instance for the process, also injected into the network picker.
     */
    val navigationService: NavigationService

    /**
     * The preferences the environment, storage utilities and device repository are all built from.
     */
    val preferences: SharedPreferences

    // The notification settings, for the screen that shows them (not part of this app).
    val settingsRepository: SettingsRepository

    /**
     * These share one device repository with push registration and the privacy level.
     */
    val loadPushNotificationSettingsUseCase: LoadPushNotificationSettingsUseCase

    val changePushNotificationSettingUseCase: ChangePushNotificationSettingUseCase

    val changeUserNotificationSettingUseCase: ChangeUserNotificationSettingUseCase

    /**
     * Works on the same device repository as the push settings above.
     */
    val changePrivacyLevelUseCase: ChangePrivacyLevelUseCase
    // Polls, events and live timeline updates: no screen of the app starts them yet, so their
    // callers take them from here (the poll view model from the factory).
    val viewModelFactory: ViewModelFactory
    val composePollRepository: ComposePollRepository
    val answersRepository: AnswersRepository
    val createPollUseCase: CreatePollUseCase
    val getEventsListUseCase: GetEventsListUseCase
    val getEventDetailUseCase: GetEventDetailUseCase
    val updateRsvpStatusUseCase: UpdateRsvpStatusUseCase
    val setEventRemindersUseCase: SetEventRemindersUseCase
    val defaultEventRemindersRepository: DefaultEventRemindersRepository
    val loadDefaultEventReminderSettingsUseCase: LoadDefaultEventReminderSettingsUseCase
    val setDefaultEventReminderUseCase: SetDefaultEventReminderUseCase
    val timelineRepository: TimelineRepository
    val listenForTimelineUpdatesUseCase: ListenForTimelineUpdatesUseCase
    // What a user may compose in a container, for the screen that offers it (not part of this app).
    val toggledGetComposeOptionsUseCase: ToggledGetComposeOptionsUseCase
}
