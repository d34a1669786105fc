/*
 * Tests the layered recipient picker for the single-network user: the top level lists categories
 * without a network-wide entry, and a group picked on the unit level comes back with RESULT_OK,
 * its eid and its name. tapRow finds a row by its visible name and clicks it. The second test
 * cancels a category and recreates the top level to check that the categories return.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectRecipientActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }

        /** Taps the row named [name] in [listId] of [screen]. */
        fun tapRow(screen: Activity, listId: Int, name: String) {
            val list = screen.findViewById<RecyclerView>(listId)
            // The name must first appear on screen. A manual measure and a 1000 by 2000 pixel
            // layout then attach the rows as children. Only attached rows are searched, so first
            // throws if the row lies beyond that height.
            AppHost.waitUntil { AppHost.texts(screen).contains(name) }
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.recipient_name_text_view).text == name }
                .performClick()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun aDepartmentOfTheOnlyBusinessUnitIsPicked() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val top = AppHost.launch<SelectRecipientActivity>(
            SelectRecipientActivity.getStartIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, "update")
        )
        // Sam cannot post to the whole network; he has one business unit, departments and groups.
        AppHost.waitUntil { AppHost.texts(top).containsAll(listOf("Business units", "Departments", "Groups")) }
        // The network-wide entry must be absent for this user, checked after the categories have
        // loaded.
        assertEquals(false, AppHost.texts(top).contains("Everyone in the network"))

        // With one business unit, its own level opens at once: the unit and its departments.
        tapRow(top, R.id.select_recipient_list1, "Business units")
        // Tapping the category starts a new SelectRecipientActivity for the unit's level, launched
        // here from the intent the top screen started.
        val unitLevel = AppHost.launch<SelectRecipientActivity>(AppHost.nextStarted(top))
        tapRow(unitLevel, R.id.select_recipient_list2, "Quay team")

        val result = shadowOf(unitLevel)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The picked group comes back in the RECIPIENT_EID and RECIPIENT_NAME extras of the unit
        // level's result.
        assertEquals(Seed.QUAY_GROUP, result.resultIntent.getStringExtra("RECIPIENT_EID"))
        assertEquals("Quay team", result.resultIntent.getStringExtra("RECIPIENT_NAME"))
        // The top screen's second list stays GONE, because the unit's rows were shown in the
        // started activity and not inline.
        assertEquals(View.GONE, top.findViewById<View>(R.id.select_recipient_list2).visibility)
    }

    @Test
    fun theTopLevelRecreatedAfterACategoryWasLeftShowsTheCategoriesAgain() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val top = AppHost.launch<SelectRecipientActivity>(
            SelectRecipientActivity.getStartIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, "update")
        )
        tapRow(top, R.id.select_recipient_list1, "Groups")
        // A cancelled result with no data is delivered by hand, as if the category screen had been
        // left.
        shadowOf(top).receiveResult(AppHost.nextStarted(top), Activity.RESULT_CANCELED, null)

        // The recreated top level must still show all three categories after a category was left.
        val recreated = AppHost.recreate(top)
        AppHost.waitUntil { AppHost.texts(recreated).containsAll(listOf("Business units", "Departments", "Groups")) }
    }
}
