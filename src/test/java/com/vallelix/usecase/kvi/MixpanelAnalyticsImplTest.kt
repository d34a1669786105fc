/*
 * Checks when the app turns analytics tracking on after sign-in to the harbor network. A user who
 * agreed ends up with the flag set. A user who has not answered keeps it off. The consent check
 * emits Disabled once the active network does not track. Every test reads the flag from the
 * preferences the app graph holds.
 */
package com.vallelix.usecase.kvi

import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.usecase.CheckUserConsentForTrackingUseCase
import com.vallelix.usecase.ConsentPrompt
import com.vallelix.util.FeatureToggle
import com.vallelix.util.SharedStorageUtils
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MixpanelAnalyticsImplTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /**
     * Reads the stored flag afresh on each call, so waitUntil can poll it.
     */
    private fun trackingEnabled() = SharedStorageUtils(VallelixApplication.getAppComponent().preferences).isMixpanelTrackingEnabled()

    private fun openHarbor(email: String, password: String) {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(email, password))
        // Only the multi-network account has to pick a network, chosen by the harbor network's
        // name.
        if (email == Seed.MULTI_EMAIL) AppHost.pickNetwork(selectNetwork, AppHost.standIn.network(Seed.HARBOR).name)
        AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
    }

    @Test
    fun aUserWhoAgreedIsTrackedInANetworkThatTracks() {
        openHarbor(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)

        AppHost.waitUntil { trackingEnabled() }
    }

    @Test
    fun aUserWhoHasNotAnsweredIsNotTracked() {
        openHarbor(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)
        // Waits for a menu request, so the flag is not read before the home screen has loaded.
        AppHost.waitUntil { AppHost.standIn.requestLog.any { "menu" in it } }

        assertFalse(trackingEnabled())
    }

    /** Once the active network does not track, the check stays Disabled, also when another user signs in. */
    @Test
    fun noConsentPromptAfterTrackingIsSwitchedOff() {
        openHarbor(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)
        val app = AppHost.application()
        // A copy-on-write list, because emissions may arrive on a thread other than the test's.
        val prompts = CopyOnWriteArrayList<FeatureToggle<ConsentPrompt>>()
        // Built directly from the application's repositories rather than taken from the graph.
        CheckUserConsentForTrackingUseCase(app.userRepository, app.featureToggleRepository).execute().subscribe { prompts += it }
        AppHost.waitUntil { prompts.isNotEmpty() }

        val graph = VallelixApplication.getAppComponent()
        // Switching the active network to SUMMIT should cause the second emission.
        graph.navigationService.setNetworkEidAndClearState(Seed.SUMMIT)
        AppHost.waitUntil { prompts.size == 2 }
        graph.navigationService.logOut()
        AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)
        // No event marks the end, so the test waits a full second after the new user becomes
        // active. This gives any third emission time to show up.
        val settled = System.currentTimeMillis() + 1_000
        AppHost.waitUntil { app.userRepository.getActiveUser()?.eid == Seed.SINGLE_EID && System.currentTimeMillis() > settled }

        // Exactly two emissions: ASK_CONSENT, then Disabled. Neither the logout nor the new
        // sign-in adds one.
        assertEquals(listOf(FeatureToggle.Enabled(ConsentPrompt.ASK_CONSENT), FeatureToggle.Disabled), prompts)
    }
}
