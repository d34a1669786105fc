package com.vallelix.ui.activities.custompage

import android.app.Activity
import android.widget.ListView
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.MenuItem
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CustomPageFragmentTest {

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
    fun aPageMenuItemShowsThePageItNamesAndAnUnknownOneTheError() {
        val summit = standIn.network(Seed.SUMMIT)
        val seedMenu = summit.menu
        summit.menu = seedMenu + MenuItem("Page", "vallelix://pages/page-rules", "Site rules", "book") +
            MenuItem("Page", "vallelix://pages/page-gone", "Old page", "book")
        try {
            val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
            AppHost.pickNetwork(selectNetwork, summit.name)
            val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
            val menu = home.findViewById<ListView>(R.id.menu_list_view)
            fun tap(title: String) {
                AppHost.waitUntil { (0 until menu.count).any { menu.getItemAtPosition(it) == title } }
                menu.performItemClick(null, (0 until menu.count).first { menu.getItemAtPosition(it) == title }, 0)
            }

            tap("Site rules")
            AppHost.waitUntil { "Helmets on, always." in AppHost.texts(home).joinToString("\n") }
            assertEquals("Site rules", home.supportActionBar?.title)

            tap("Old page")
            AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.ERROR_GENERIC) }
        } finally {
            summit.menu = seedMenu
        }
    }
}
