package com.vallelix

import android.os.Looper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vallelix.AppHost.standIn
import com.vallelix.standin.MenuItem
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VallelixApplicationTest {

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
    fun startKeysCrashReportsFollowsTheForegroundAndKeepsTheNetworkMenuLive() {
        val keys = FirebaseCrashlytics.getInstance().keys
        assertEquals("Production", keys["Environment"])
        assertEquals(standIn.baseUrl, keys["API URL"])

        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val homeIntent = AppHost.nextStarted(selectNetwork)
        AppHost.assertStarted(homeIntent, MainActivity::class.java)
        val home = AppHost.launch<MainActivity>(homeIntent)
        AppHost.waitUntil { "Harbor website" in AppHost.texts(home) }
        assertTrue(AppHost.texts(home).containsAll(listOf("Timeline", "Roster", "Handbook")))

        // A menu change made before the app subscribes could pass unnoticed, so the test first
        // waits for the app to listen on this network's menu channel.
        AppHost.waitUntil { standIn.emitter.isSubscribed("menu:${Seed.HARBOR}") }
        val original = standIn.network(Seed.HARBOR).menu
        try {
            standIn.setMenu(Seed.HARBOR, original + MenuItem("ExternalLink", "https://www.example.com/news", "Harbor news", "link"))
            AppHost.waitUntil { "Harbor news" in AppHost.texts(home) }
        } finally {
            // The menu is restored in finally because the rule resets only messages between tests.
            standIn.setMenu(Seed.HARBOR, original)
        }

        AppHost.closeAll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Closing every screen and letting a second of looper time pass must end the subscription.
        AppHost.waitUntil { !standIn.emitter.isSubscribed("menu:${Seed.HARBOR}") }
    }
}
