/*
 * Drives ChatSettingsActivity for a seeded group conversation through four actions: renaming it,
 * adding a participant through SelectUsersActivity, setting the chat icon from a picked and
 * cropped image, and retrying the participant picker after a failed request. openGroupChat logs in
 * and waits until participant names and the title are shown, so later clicks act on a loaded
 * screen. Results of started activities are fed back with receiveResult. standIn's conversation,
 * file list and request log confirm what reached the server.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.feature.options.ChatImageUploadOptionsFragment
import com.vallelix.standin.Seed
import com.vallelix.util.SharedStorageUtils
import java.io.File
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatSettingsActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    private fun openGroupChat(): ChatSettingsActivity {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val screen = AppHost.launch<ChatSettingsActivity>(
            ChatSettingsActivity.newIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.GROUP_CONVERSATION)
        )
        // startsWith accepts both the seeded title and the renamed "Night shift crew", because the
        // rename test does not restore the title on the shared standIn.
        AppHost.waitUntil { AppHost.texts(screen).let { t -> t.containsAll(listOf("Mia Multi", "Ada Berg")) && t.any { it.startsWith("Night shift") } } }
        return screen
    }

    @Test
    fun renamingAGroupChatAndAddingAParticipantReachTheServerAndTheCount() {
        val screen = openGroupChat()

        shadowOf(screen).clickMenuItem(R.id.edit)
        AppHost.waitUntil { screen.findViewById<EditText>(R.id.titleEditText).isShown }
        screen.findViewById<EditText>(R.id.titleEditText).setText("Night shift crew")
        shadowOf(screen).clickMenuItem(R.id.done)
        AppHost.waitUntil { AppHost.standIn.conversation(Seed.GROUP_CONVERSATION)!!.title == "Night shift crew" }

        screen.findViewById<TextView>(R.id.addParticipantsLabel).performClick()
        val pick = AppHost.awaitStarted(screen, SelectUsersActivity::class.java)
        // The picker is started with the conversation's current participants already selected.
        assertEquals(
            AppHost.standIn.conversation(Seed.GROUP_CONVERSATION)!!.participants.toSet(),
            pick.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)!!.toSet()
        )
        // Returning the current participants plus one extra eid is what a picker result with one
        // added user looks like.
        val picked = ArrayList(pick.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)!! + "user-cara")
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS, picked))

        AppHost.waitUntil { "user-cara" in AppHost.standIn.conversation(Seed.GROUP_CONVERSATION)!!.participants }
        AppHost.waitUntil { "Cara Dale" in AppHost.texts(screen) }
        // The count label must match the size of the server's participant list after the addition.
        AppHost.waitUntil { "${AppHost.standIn.conversation(Seed.GROUP_CONVERSATION)!!.participants.size} participants" in AppHost.texts(screen) }
        // The screen reports RESULT_OK to its caller after these changes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aCroppedPictureBecomesTheChatsIcon() {
        val screen = openGroupChat()
        val cropped = File(screen.cacheDir, "cropped.jpg")
        // One 90×90 JPEG in the cache dir serves as both the picked image and the cropped image.
        cropped.outputStream().use { Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        screen.onImageSourceSelected(ChatImageUploadOptionsFragment.ImageSelectionListener.Option.GALLERY)
        // The first started activity is the gallery pick. Its result makes the screen start
        // ImageCropperActivity.
        shadowOf(screen).receiveResult(AppHost.nextStarted(screen), Activity.RESULT_OK, Intent().setData(Uri.fromFile(cropped)))
        val crop = AppHost.awaitStarted(screen, ImageCropperActivity::class.java)
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cropped)))

        AppHost.waitUntil { AppHost.standIn.conversation(Seed.GROUP_CONVERSATION)!!.iconUrl != null }
        // The latest uploaded file must be marked as an icon and tied to this conversation.
        val upload = AppHost.standIn.files.last()
        assertEquals("icon", upload.purpose)
        assertEquals(Seed.GROUP_CONVERSATION, upload.message)
    }

    /** Fetching the participants to add fails once (the token is no longer valid); asking again still opens the picker. */
    @Test
    fun addingParticipantsWorksAgainAfterAFailedTry() {
        val screen = openGroupChat()
        // Writing the token straight into the app preferences makes the next participants request
        // fail with 401.
        val storage = SharedStorageUtils(VallelixApplication.getAppComponent().preferences)
        val token = storage.accessToken

        storage.storeAccessToken("expired")
        screen.findViewById<TextView>(R.id.addParticipantsLabel).performClick()
        AppHost.waitUntil { AppHost.standIn.requestLog.any { "/participants/?properties" in it && it.endsWith("401") } }
        // The valid token is put back before the second tap, so only the first try fails.
        storage.storeAccessToken(token)
        // Past the 500 ms in which repeated taps are dropped.
        val later = System.currentTimeMillis() + 600
        AppHost.waitUntil { System.currentTimeMillis() > later }

        screen.findViewById<TextView>(R.id.addParticipantsLabel).performClick()
        AppHost.awaitStarted(screen, SelectUsersActivity::class.java)
    }
}
