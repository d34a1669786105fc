/*
 * Checks that choosing the Roster item in the home screen's menu starts a VIEW intent whose data
 * is the android entry that the backend lists for that app.
 */
package com.vallelix.usecase

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import com.vallelix.AppHost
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
class GetAppEntryUseCaseTest {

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
    fun theAppMenuItemOpensTheAppsAndroidEntry() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val menu = home.findViewById<ListView>(R.id.menu_list_view)
        // The menu fills only after the home screen loads, so the test waits for the item to
        // appear. It then finds the item's position again by its label, because performItemClick
        // needs a position.
        AppHost.waitUntil { (0 until menu.count).any { menu.getItemAtPosition(it) == "Roster" } }

        menu.performItemClick(null, (0 until menu.count).first { menu.getItemAtPosition(it) == "Roster" }, 0)

        // nextStarted gives the next intent that the home activity started.
        val opened = AppHost.nextStarted(home)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // An app's entries are pairs of platform key and address. The expected value is read from
        // the seeded app rather than written into the test.
        val android = AppHost.standIn.apps.first { it.eid == Seed.ROSTER_APP }.entries.first { it.first == "android" }.second
        assertEquals(android, opened.dataString)
    }
}
