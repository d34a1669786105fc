package com.vallelix.ui.activities.custompage

import android.app.Activity
import android.widget.ListView
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
    fun thePageMenuItemShowsTheNetworksCurrentPage() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        AppHost.pickNetwork(selectNetwork, standIn.network(Seed.SUMMIT).name)
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val menu = home.findViewById<ListView>(R.id.menu_list_view)
        AppHost.waitUntil { (0 until menu.count).any { menu.getItemAtPosition(it) == "Welcome" } }

        menu.performItemClick(null, (0 until menu.count).first { menu.getItemAtPosition(it) == "Welcome" }, 0)

        AppHost.waitUntil { "Collect your badge at the gate." in AppHost.texts(home).joinToString("\n") }
        assertEquals(standIn.pages.first { it.eid == Seed.WELCOME_PAGE }.title, home.supportActionBar?.title)
    }
}
