/*
 * Exercises DBHandler directly on a Robolectric context, using the app's Gson and Moshi setup and
 * a DBUpdateTrigger on the trampoline scheduler, so trigger work runs at once on the calling
 * thread. Each test gets a fresh handler instance. The tests cover messages stored under a key
 * apart from their own container, moving the active profile user, per-network menus with their
 * change notifications, and the single platform announcement slot.
 */
package com.vallelix.storage

import androidx.test.core.app.ApplicationProvider
import com.vallelix.api.ApiClients
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.IconModel
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** On a plain application: the app's own would open its graph's DBHandler on the same file at the same time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DBHandlerTest {

    private val trigger = DBUpdateTrigger(Schedulers.trampoline())
    private val db: IDBHandler =
        DBHandler(ApplicationProvider.getApplicationContext(), ApiClients.createGson(), ApiClients.createMoshi(), trigger)

    @Test
    fun messagesAreKeptPerLightAndPerContainer() {
        val inTimeline = MessageResponse(eid = "m1", container = "net-1")
        val elsewhere = MessageResponse(eid = "m2", container = "grp-1")
        // Both messages are stored under the "timeline" key while each keeps its own container.
        db.addMessages(listOf(inTimeline, elsewhere), "timeline")

        // With true, "timeline" yields both m1 and m2. With false, "grp-1" yields only m2, the
        // message whose container it is.
        assertEquals(listOf("m1", "m2"), db.getAllMessagesByContainer("timeline", true).map { it.eid }.sorted())
        assertEquals(listOf("m2"), db.getAllMessagesByContainer("grp-1", false).map { it.eid })
        // Removing m1 leaves m2 and its container untouched.
        db.removeMessage("m1")
        assertNull(db.getMessage("m1"))
        assertEquals("grp-1", db.getMessage("m2")?.container)
    }

    @Test
    fun onlyTheActiveUserIsTheProfileUser() {
        db.replaceUser(UserResponse(eid = "u1", fullName = "Ann"), true)
        db.replaceUser(UserResponse(eid = "u2", fullName = "Bob"), false)

        assertEquals("u1", db.getActiveProfileUser()?.eid)
        assertEquals("Bob", db.getUser("u2")?.fullName)
        // Saving u2 again with true makes getActiveProfileUser return u2 instead of u1.
        db.replaceUser(UserResponse(eid = "u2", fullName = "Bob"), true)
        assertEquals("u2", db.getActiveProfileUser()?.eid)
    }

    @Test
    fun aMenuKeepsEachItemsKindAndOrderPerNetwork() {
        val menu = listOf(
            MenuItemModel.ExternalLink(uri = URI("https://example.com"), title = "Site", icon = IconModel("link", null)),
            MenuItemModel.Feature(uri = URI("feature://timeline"), title = "Timeline", icon = IconModel("home", null))
        )
        val menuChanges = trigger.observe(DBUpdateTriggerIndex.Menu).test()
        db.saveMenu("net-1", menu)

        assertEquals(menu, db.getMenu("net-1"))
        // A network with no saved menu gives an empty list, not null.
        assertTrue(db.getMenu("net-2").isEmpty())
        // There are two values: the one observe emits on subscription and the one caused by
        // saveMenu.
        menuChanges.assertValueCount(2)
    }

    @Test
    fun thePlatformAnnouncementIsReplacedAndCleared() {
        db.savePlatformAnnouncement(PlatformAnnouncementModel(PlatformAnnouncementModel.Type.OUTAGE, "https://status"))
        // The second save replaces the first instead of adding to it. Type and dismissed flag come
        // from this latest call.
        db.savePlatformAnnouncement(PlatformAnnouncementModel(PlatformAnnouncementModel.Type.MAINTENANCE, "https://status", dismissed = true))

        assertEquals(PlatformAnnouncementModel.Type.MAINTENANCE, db.getPlatformAnnouncement()?.type)
        assertTrue(db.getPlatformAnnouncement()!!.isDismissed)
        db.clearPlatformAnnouncement()
        assertNull(db.getPlatformAnnouncement())
    }
}
