/*
 * Opens the dock group's screen as a crew member and opens its options sheet from the menu. It
 * turns off the group's notifications and then checks that standIn lists that member as muted for
 * the group.
 */
package com.vallelix.feature.options.group

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.GroupActivity
import nl.vallelix.partspoint.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GroupOptionsFragmentTest {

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
    fun aMemberTurnsOffTheGroupsNotificationsFromTheGroupScreen() {
        AppHost.launch<Activity>(AppHost.logIn("dan.eady@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val screen = AppHost.launch<GroupActivity>(GroupActivity.getStartIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.DOCK_GROUP))
        AppHost.waitUntil { AppHost.texts(screen).contains("Dock crew") }
        shadowOf(screen).clickMenuItem(R.id.action_options)

        var rows = emptyMap<String, View>()
        // Each poll runs pending main-thread work, finds the sheet by its tag, lays it out by hand
        // so its rows exist, and indexes the rows by title. It ends once exactly the two expected
        // rows are shown.
        AppHost.waitUntil {
            ShadowLooper.idleMainLooper()
            val list = screen.supportFragmentManager.findFragmentByTag(GroupOptionsFragment.TAG)?.view as ViewGroup?
            list?.run { measure(0, 0); layout(0, 0, 1000, 2000) }
            rows = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
                .associateBy { it.findViewById<TextView>(R.id.option_title).text.toString() }
            rows.keys == setOf("Turn off notifications", "Leave group")
        }
        rows.getValue("Turn off notifications").performClick()
        // The member checked is Seed.CREW_EIDS[3], which has to be the logged-in user for this to
        // pass.
        AppHost.waitUntil { Seed.CREW_EIDS[3] in AppHost.standIn.groups.first { it.eid == Seed.DOCK_GROUP }.muted }
    }
}
