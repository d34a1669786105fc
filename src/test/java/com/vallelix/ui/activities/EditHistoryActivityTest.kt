/*
 * Opens EditHistoryActivity for a seeded updated message and checks that the texts of its versions
 * appear in the list. logIn only has to store a session here; the screen is launched directly, not
 * reached through home.
 */
package com.vallelix.ui.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditHistoryActivityTest {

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
    fun everyVersionOfAMessageIsShown() {
        AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)
        val screen = AppHost.launch<EditHistoryActivity>(
            EditHistoryActivity.getIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.UPDATE_MESSAGE)
        )
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)

        // The texts are read only once the adapter has at least three items and the list is
        // visible.
        AppHost.waitUntil { (list.adapter?.itemCount ?: 0) >= 3 && list.visibility == View.VISIBLE }
        // Measuring by hand and laying out at 1000×5000 makes the RecyclerView bind its rows, so
        // their texts exist to be read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        val texts = AppHost.texts(screen).joinToString("\n")
        assertTrue(texts, "Crane 3 is out of service on Friday." in texts)
        assertTrue(texts, "Use crane 5 for the night shift." in texts)
    }
}
