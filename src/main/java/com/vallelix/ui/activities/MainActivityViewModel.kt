/*
 * Gives the main screen whether a feature announcement is available. It runs the use case once at
 * construction and turns the returned flow into LiveData, which collects only while it has active
 * observers.
 */
package com.vallelix.ui.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.vallelix.usecase.CheckIsAnnouncementAvailableUseCase
import com.vallelix.usecase.FeatureAnnouncementAvailability
import com.vallelix.util.FeatureToggle

class MainActivityViewModel(
    checkIsAnnouncementAvailableUseCase: CheckIsAnnouncementAvailableUseCase,
) : ViewModel() {

    val featureAnnouncementLiveData: LiveData<FeatureToggle<FeatureAnnouncementAvailability>> =
        checkIsAnnouncementAvailableUseCase.execute().asLiveData()
}
