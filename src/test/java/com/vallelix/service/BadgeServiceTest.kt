/*
 * Checks that the home action bar subtitle shows the unread-alert count of the chosen network and
 * follows count changes pushed over the alerts channel. The multi-network user picks HARBOR
 * explicitly, so counts set for SUMMIT must not appear. The finally block restores the seeded
 * counts (SUMMIT 0, HARBOR 2) for later tests that share the same standIn.
 */
package com.vallelix.service

import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BadgeServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun homeShowsTheNetworksUnreadAlertsAndFollowsTheAlertsChannel() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        AppHost.pickNetwork(selectNetwork, standIn.network(Seed.HARBOR).name)
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        AppHost.waitUntil { home.supportActionBar?.subtitle == "2 unread alerts" }

        // Count changes are only seen once the app has subscribed to this user's alerts channel,
        // so they are set after that.
        AppHost.waitUntil { standIn.emitter.isSubscribed("alerts:${Seed.MULTI_EID}") }
        try {
            // SUMMIT gets 7 first. The subtitle then expecting 5 shows that only HARBOR's count is
            // displayed.
            standIn.setUnreadAlerts(Seed.MULTI_EID, Seed.SUMMIT, 7)
            standIn.setUnreadAlerts(Seed.MULTI_EID, Seed.HARBOR, 5)
            AppHost.waitUntil { home.supportActionBar?.subtitle == "5 unread alerts" }
            standIn.setUnreadAlerts(Seed.MULTI_EID, Seed.HARBOR, 0)
            // A count of zero removes the subtitle instead of showing "0 unread alerts".
            AppHost.waitUntil { home.supportActionBar?.subtitle == null }
        } finally {
            standIn.setUnreadAlerts(Seed.MULTI_EID, Seed.SUMMIT, 0)
            standIn.setUnreadAlerts(Seed.MULTI_EID, Seed.HARBOR, 2)
        }
    }
}
