package com.vallelix.usecase.kvi

import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.util.SharedStorageUtils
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

    private fun trackingEnabled() = SharedStorageUtils(VallelixApplication.getAppComponent().preferences).isMixpanelTrackingEnabled()

    private fun openHarbor(email: String, password: String) {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(email, password))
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
        AppHost.waitUntil { AppHost.standIn.requestLog.any { "menu" in it } }

        assertFalse(trackingEnabled())
    }
}
