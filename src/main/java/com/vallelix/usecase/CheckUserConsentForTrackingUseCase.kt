package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.util.FeatureToggle
import io.reactivex.rxjava3.core.Observable

class CheckUserConsentForTrackingUseCase(
    private val userRepository: UserRepository,
    private val featureToggleRepository: FeatureToggleRepository
) {

    fun execute(): Observable<FeatureToggle<ConsentPrompt>> {
        // Each toggle emission replaces the inner stream, disposing the previous one, so toggle
        // changes and active-user changes under the latest toggles both drive new emissions.
        return featureToggleRepository.observeCombinedToggles().switchMap { ft ->
            val consentObservable = userRepository.observeActiveUser().filterSome().map { user ->
                FeatureToggle.Enabled(
                    if (user.trackingConsent == UserModel.TrackingConsent.UNKNOWN)
                        ConsentPrompt.ASK_CONSENT
                    else ConsentPrompt.DONT_ASK_CONSENT
                )
            }
            // With tracking off the result is Disabled regardless of the user's stored consent.
            if (!ft.trackingUsers) Observable.just(FeatureToggle.Disabled) else
                consentObservable
        }
    }
}
