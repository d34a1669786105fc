/*
 * Exercises ComposeMessageActivity against standIn: a default recipient is filled in, an update is
 * posted with its link preview, a comment is edited, and picked mention suggestions become names
 * in the text. Each test logs in, opens the screen from one of its intent factories and works its
 * views directly. It then reads what standIn stored. resetMessages after each test drops the
 * posted messages, so the tests do not see each other's posts.
 */
package com.vallelix.feature.compose.message

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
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

    /**
     * Shared send step. It waits for the send button to become enabled, then clicks it. It
     * requires the screen to finish with RESULT_OK, so a failed post fails here rather than at the
     * stored-message checks.
     */
    private fun send(screen: Activity) {
        AppHost.waitUntil { screen.findViewById<android.view.View>(R.id.send_image_button).isEnabled }
        screen.findViewById<android.view.View>(R.id.send_image_button).performClick()
        AppHost.waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aNewUpdateWithoutARecipientStartsWithTheDefaultOne() {
        // With a null group, the screen must fill in a default recipient for this user, shown as
        // Dock crew.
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

        // The newest stored message is taken as the one just posted. This relies on resetMessages
        // and on nothing else posting during the test.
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
        // The field is filled from the comment's current text; waiting for it means the edit
        // starts from the loaded text.
        AppHost.waitUntil { field.text.toString() == "I'll tell the night shift." }
        assertEquals(true, AppHost.texts(screen).contains("Mia Multi"))

        field.setText("I told the night shift.")
        send(screen)

        val comment = AppHost.standIn.message(Seed.COMMENT_MESSAGE)!!
        // Editing adds a version rather than replacing the text, so the original and the new text
        // both appear, in that order.
        assertEquals(listOf("I'll tell the night shift.", "I told the night shift."), comment.versions.map { it.text })
    }

    @Test
    fun aMentionPickedWhileWritingComesBackWithTheUpdate() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ComposeMessageActivity>(
            ComposeMessageActivity.newUpdateIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, null)
        )
        val field = screen.findViewById<EditText>(R.id.content_edit_text)
        field.append("Ask ")
        // The cursor is put at the end so that the mention started by the button follows "Ask "
        // and "Hug" becomes its search text.
        field.setSelection(field.length())
        screen.findViewById<android.view.View>(R.id.content_mention_image_button).performClick()
        field.append("Hug")
        val list = screen.findViewById<RecyclerView>(R.id.mentions_recycler_view)
        AppHost.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The list is measured and laid out by hand so that its first child exists and can be
        // clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        field.append("about crane 5.")
        send(screen)

        val posted = AppHost.standIn.allMessages.last()
        // The pick replaced "Hug" with the full name followed by a space, which is why the later
        // append needs no leading space.
        assertEquals("Ask Hugo Ives about crane 5.", posted.versions.last().text)
        // The message is read back through the app's own messageService with mentionedUsers
        // embedded. This checks that the mention is stored as user-hugo and not only as plain
        // text.
        val served = (VallelixApplication.getAppComponent() as DaggerAppComponent).messageService
            .getMessage(Seed.HARBOR, posted.eid, mapOf("embed" to "mentionedUsers")).blockingGet()
        assertEquals(listOf("user-hugo"), served.embedded!!.mentionedUsers!!.map { it.eid })
    }

    @Test
    fun aSuggestionPickedInsideAMentionKeepsTheDraftFollowingTheText() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ComposeMessageActivity>(
            ComposeMessageActivity.newUpdateIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.DOCK_GROUP)
        )
        val field = screen.findViewById<EditText>(R.id.content_edit_text)
        val list = screen.findViewById<RecyclerView>(R.id.mentions_recycler_view)
        // The same wait, layout and click as in the mention test, used twice below.
        fun pickFirstSuggestion() {
            AppHost.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            list.getChildAt(0).performClick()
        }
        field.append("@Hug")
        pickFirstSuggestion()
        // "@Hug" alone in the field becomes "Hugo Ives " after the pick.
        AppHost.waitUntil { field.text.toString() == "Hugo Ives " }

        // "@Ad" typed inside the mention: its suggestion cannot replace part of Hugo's name.
        field.text.insert(2, "@Ad")
        pickFirstSuggestion()
        // The test passes if text appended after the second pick still reaches the screen, that
        // is, if the draft keeps following the field.
        field.append("see harbor.test/cranes")
        AppHost.waitUntil { AppHost.texts(screen).contains("harbor.test") }
    }
}
