/*
 * Defines what loading an update can produce: start and end markers, a snapshot of the stored
 * update with its translation, feature toggles and active user, or a failure holding the thrown
 * error.
 */
package com.vallelix.viewmodel.update

import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.viewmodel.rx.Result

sealed class UpdateResult : Result {
    /**
     * Objects, since these markers carry no data.
     */
    object LoadingStarted : UpdateResult()
    object LoadingFinished : UpdateResult()
    /** The stored update as it is now: one of [updateModel] and [appUpdateModel] is set. */
    data class LoadingSucceed(
        val updateModel: UpdateModel?,
        val appUpdateModel: AppUpdateModel?,
        val translationModel: TranslationModel?,
        val featureToggle: FeatureToggleModel,
        val activeUserEid: String,
    ) : UpdateResult()
    data class LoadingFailed(val error: Throwable) : UpdateResult()
}
