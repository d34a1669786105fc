/*
 * Tests the user picker's two modes for the single-network user. In multiple choice, a preselected
 * eid and a filtered eid are passed in. The filtered user must not appear, and after one more user
 * is tapped, Done returns the preselected eid followed by the new one. In single choice the screen
 * opens with the preselected user and, after taps, returns only the last pick. tapUser lays the
 * list out and clicks the row whose name matches.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectUsersActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }

        /** Taps the row of the list [listId] that shows [name]. */
        fun tapUser(screen: Activity, listId: Int, name: String) {
            val list = screen.findViewById<RecyclerView>(listId)
            // Measure and layout run inside the wait because rows can arrive after the first pass.
            // The 4000-pixel height leaves room for more attached rows, and only attached rows can
            // match.
            AppHost.waitUntil {
                list.measure(0, 0)
                list.layout(0, 0, 1000, 4000)
                (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.user_name_text_view).text == name }
            }
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.user_name_text_view).text == name }
                .performClick()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun pickingUsersReturnsThePreselectedAndPickedIdsWithoutTheExcludedOnes() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<SelectUsersActivity>(
            SelectUsersActivity.newIntent(
                ApplicationProvider.getApplicationContext(), Seed.HARBOR,
                filteredIds = listOf(Seed.MULTI_EID), selectedEids = listOf(Seed.CREW_EIDS[0])
            )
        )

        AppHost.waitUntil { "Ada Berg" in AppHost.texts(screen) && "Ben Cole" in AppHost.texts(screen) }
        // The eid passed as filteredIds belongs to a user who must not be listed at all.
        assertFalse("Mia Multi" in AppHost.texts(screen))
        tapUser(screen, R.id.allUsersRecycler, "Cara Dale")
        // Two selected entries: the preselected user plus the one just tapped.
        AppHost.waitUntil { screen.findViewById<RecyclerView>(R.id.selectedUsersRecycler).adapter!!.itemCount == 2 }
        shadowOf(screen).clickMenuItem(R.id.done)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The returned order is the preselected eid first, then the newly picked one.
        assertEquals(
            listOf(Seed.CREW_EIDS[0], "user-cara"),
            shadowOf(screen).resultIntent.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)
        )
    }

    @Test
    fun aSingleChoiceStartsWithThePreselectedUserAndEndsWithTheNewPick() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<SelectUsersActivity>(
            SelectUsersActivity.newIntent(
                ApplicationProvider.getApplicationContext(), Seed.HARBOR,
                selectedEids = listOf(Seed.CREW_EIDS[0]), selectMultiple = false
            )
        )
        AppHost.waitUntil { screen.findViewById<RecyclerView>(R.id.selectedUsersRecycler).adapter!!.itemCount == 1 && "Cara Dale" in AppHost.texts(screen) }
        // Opening with a preselected user must not finish a single-choice screen on its own.
        assertFalse(screen.isFinishing)

        tapUser(screen, R.id.allUsersRecycler, "Ada Berg")
        tapUser(screen, R.id.allUsersRecycler, "Cara Dale")
        // After both taps the screen finishes and returns only the eid of the last user tapped.
        AppHost.waitUntil { screen.isFinishing }
        assertEquals(listOf("user-cara"), shadowOf(screen).resultIntent.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS))
    }
}
