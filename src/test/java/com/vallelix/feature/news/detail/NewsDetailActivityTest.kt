/*
 * Tests NewsDetailActivity on the seeded news item: liking it, showing its translation,
 * acknowledging it through a confirmation dialog and posting a comment. open logs in, launches the
 * screen and waits for the item's title and body, so each test starts from a fully loaded item.
 * Results are then checked on standIn's copy of the message or on the screen's texts.
 */
package com.vallelix.feature.news.detail

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /**
     * This is a getter, so each read calls standIn.message again and sees likes and
     * acknowledgements made during the test.
     */
    private val news get() = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!

    private fun open(translate: Boolean = false): NewsDetailActivity {
        AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<NewsDetailActivity>(
            NewsDetailActivity.getIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.NEWS_MESSAGE, false, translate)
        )
        // The title must match a whole text, while the body only needs to be contained in one.
        AppHost.waitUntil {
            val texts = AppHost.texts(screen)
            "New safety rules on the quay" in texts && texts.any { "From June hard hats are required on the whole quay." in it }
        }
        return screen
    }

    @Test
    fun aNewsItemIsReadAndLikedFromItsScreen() {
        val screen = open()
        screen.findViewById<android.view.View>(R.id.likeImageButton).performClick()
        AppHost.waitUntil { "user-sam" in news.likers }
    }

    @Test
    fun aNewsItemOpenedToTranslateShowsItsTranslation() {
        val screen = open(translate = true)
        AppHost.waitUntil { AppHost.texts(screen).any { "Vanaf juni zijn helmen verplicht op de hele kade." in it } }
    }

    @Test
    fun aNewsItemIsAcknowledgedThroughTheDialog() {
        val screen = open()
        AppHost.waitUntil { screen.findViewById<android.view.View>(R.id.acknowledgeNewsButton).isEnabled }
        screen.findViewById<android.view.View>(R.id.acknowledgeNewsButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { "user-sam" in news.acknowledgers }
    }

    @Test
    fun aCommentIsPostedAndListed() {
        val screen = open()
        screen.findViewById<EditText>(R.id.composeCommentEditText).setText("Hard hats are in the store room.")
        screen.findViewById<android.view.View>(R.id.composeCommentSendButton).performClick()
        AppHost.waitUntil {
            // Both checks must hold together: standIn stores a reply whose parent is the news
            // item, and the same text is listed on screen.
            AppHost.standIn.allMessages.any { it.parent == Seed.NEWS_MESSAGE && it.versions.last().text == "Hard hats are in the store room." } &&
                AppHost.texts(screen).any { "Hard hats are in the store room." in it }
        }
    }
}
