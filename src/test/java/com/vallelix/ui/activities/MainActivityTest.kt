/*
 * Checks the home screen's announcements under Robolectric, with AppHost.start run once for the
 * class and AppHost.Rule applied around each test. One test logs in the multi-network user, picks
 * the Seed.SUMMIT network and waits for the new-feature text. The other logs in the single-network
 * user and takes the platform banner through an announcement, a dismissal, the same announcement
 * again and then a different one.
 */
package com.vallelix.ui.activities

import android.view.View
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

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
     * Logs in the single-network user and launches the MainActivity that the screen after login
     * starts, with no network pick in between.
     */
    private fun home(): MainActivity {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        return AppHost.launch(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
    }

    @Test
    fun newFeatureAnnouncementsAreOfferedWhereTheNetworkHasThem() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        AppHost.pickNetwork(selectNetwork, standIn.network(Seed.SUMMIT).name)
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))

        AppHost.waitUntil { home.getString(R.string.FEATURE_ANNOUNCEMENT_NEW) in AppHost.texts(home) }
    }

    @Test
    fun aDismissedAnnouncementStaysHiddenUntilANewOneComes() {
        val home = home()
        val banner = home.findViewById<View>(R.id.platform_announcement_banner)
        try {
            standIn.setPlatformAnnouncement("outage")
            AppHost.waitUntil { home.getString(R.string.PLATFORM_ANNOUNCEMENT_OUTAGE) in AppHost.texts(home).joinToString() }

            home.findViewById<View>(R.id.platform_announcement_dismiss_button).performClick()
            AppHost.waitUntil { banner.visibility != View.VISIBLE }
            // Counting announcement requests before the repeat lets the next wait prove a fresh
            // fetch happened, so the GONE check below is about the repeated announcement.
            val fetches = standIn.requestLog.count { "platform-announcement" in it }
            standIn.setPlatformAnnouncement("outage")
            AppHost.waitUntil { standIn.requestLog.count { "platform-announcement" in it } > fetches }
            // This half-second wait is meant to time out; runCatching swallows the failure, so the
            // banner gets time to reappear before the assertion.
            runCatching { AppHost.waitUntil(500) { banner.visibility == View.VISIBLE } }
            assertEquals(View.GONE, banner.visibility)

            standIn.setPlatformAnnouncement("maintenance_in_progress")
            AppHost.waitUntil { home.getString(R.string.PLATFORM_ANNOUNCEMENT_MAINTENANCE_IN_PROGRESS) in AppHost.texts(home).joinToString() }
        } finally {
            // Clearing in finally keeps the announcement from reaching later tests on the same
            // standIn, even when an assertion fails.
            standIn.setPlatformAnnouncement(null)
        }
    }
}
