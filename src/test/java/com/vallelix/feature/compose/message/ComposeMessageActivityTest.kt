package com.vallelix.feature.compose.message

import android.app.Activity
import android.widget.EditText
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
class ComposeMessageActivityTest {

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

    private fun send(screen: Activity) {
        AppHost.waitUntil { screen.findViewById<android.view.View>(R.id.send_image_button).isEnabled }
        screen.findViewById<android.view.View>(R.id.send_image_button).performClick()
        AppHost.waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aNewUpdateWithoutARecipientStartsWithTheDefaultOne() {
        AppHost.launch<Activity>(AppHost.logIn("eva.ford@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val screen = AppHost.launch<ComposeMessageActivity>(
            ComposeMessageActivity.newUpdateIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, null)
        )
        AppHost.waitUntil { AppHost.texts(screen).contains("Dock crew") }
    }

    @Test
    fun anUpdateToAGroupIsPostedWithItsLinkPreview() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ComposeMessageActivity>(
            ComposeMessageActivity.newUpdateIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.DOCK_GROUP)
        )
        AppHost.waitUntil { AppHost.texts(screen).contains("Dock crew") }

        screen.findViewById<EditText>(R.id.content_edit_text).setText("Crane 5 is back, see harbor.test/cranes")
        AppHost.waitUntil { AppHost.texts(screen).contains("harbor.test") }
        send(screen)

        val posted = AppHost.standIn.allMessages.last()
        assertEquals("Crane 5 is back, see harbor.test/cranes", posted.versions.last().text)
        assertEquals(Seed.DOCK_GROUP, posted.container)
        assertEquals(Seed.SINGLE_EID, posted.authorEid)
        assertEquals("update", posted.messageType)
    }

    @Test
    fun aCommentIsEdited() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ComposeMessageActivity>(
            ComposeMessageActivity.editCommentIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.COMMENT_MESSAGE, "Mia Multi")
        )
        val field = screen.findViewById<EditText>(R.id.content_edit_text)
        AppHost.waitUntil { field.text.toString() == "I'll tell the night shift." }
        assertEquals(true, AppHost.texts(screen).contains("Mia Multi"))

        field.setText("I told the night shift.")
        send(screen)

        val comment = AppHost.standIn.message(Seed.COMMENT_MESSAGE)!!
        assertEquals(listOf("I'll tell the night shift.", "I told the night shift."), comment.versions.map { it.text })
    }
}
