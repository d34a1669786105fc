/*
 * Posts a news item to the dock group through ComposeNewsActivity and checks the fields that
 * standIn stored. The test waits for the recipient and the acknowledgeable switch to show, then
 * fills in the title and body and sets both switches. It sends through the toolbar's send item and
 * requires RESULT_OK.
 */
package com.vallelix.feature.compose.news

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComposeNewsActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @After
    fun resetMessages() = AppHost.standIn.resetMessages()

    @Test
    fun aNewsItemToAGroupIsPostedAcknowledgeableWithoutComments() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ComposeNewsActivity>(
            ComposeNewsActivity.newNewsIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.DOCK_GROUP)
        )
        AppHost.waitUntil { AppHost.texts(screen).contains("Dock crew") }
        val acknowledgeable = screen.findViewById<SwitchCompat>(R.id.acknowledgeable_switch)
        AppHost.waitUntil { acknowledgeable.visibility == View.VISIBLE }

        screen.findViewById<EditText>(R.id.title_edit_text).setText("Quay 3 closes")
        screen.findViewById<EditText>(R.id.body_edit_text).setText("Quay 3 is closed for repairs all of next week.")
        acknowledgeable.isChecked = true
        screen.findViewById<SwitchCompat>(R.id.comments_switch).isChecked = false
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        // Send is triggered through onOptionsItemSelected, the same path a toolbar tap takes, and
        // only once the item reports itself enabled.
        AppHost.waitUntil { toolbar.menu.findItem(R.id.send)?.isEnabled == true }
        val send = toolbar.menu.findItem(R.id.send)
        screen.onOptionsItemSelected(send)
        AppHost.waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // The last stored message is the news item; resetMessages after each test keeps earlier
        // posts from being picked up.
        val posted = AppHost.standIn.allMessages.last()
        assertEquals("news", posted.messageType)
        assertEquals("Quay 3 closes", posted.title)
        assertEquals("Quay 3 is closed for repairs all of next week.", posted.versions.last().text)
        assertEquals(Seed.DOCK_GROUP, posted.container)
        // Both switch states must reach the stored message: acknowledgeable on, commentable off.
        assertEquals(true, posted.acknowledgeable)
        assertEquals(false, posted.commentable)
    }
}
