/*
 * Checks presence end to end. After login, the app's own emitter connection reports the user
 * online and subscribes to its presence channel. A second WebSocket, authorised as the
 * multi-network colleague, then drives what the presence repository emits for that colleague. Each
 * value pairs a Status with a do-not-disturb flag: the test waits for Online/false, then
 * Online/true after DND is set, then Offline with a lastSeen after the socket closes. DND is reset
 * in finally for later tests.
 */
package com.vallelix.service

import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresenceServiceTest {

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
    fun theUserIsOnlineFromLoginAndHomeKeepsColleaguesPresenceAndDndLive() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        AppHost.waitUntil { standIn.emitter.connections().any { it.userEid == Seed.SINGLE_EID && it.status == "online" } }
        AppHost.waitUntil { standIn.emitter.isSubscribed("presence:${Seed.SINGLE_EID}") }

        // test() subscribes before the colleague connects, so values() holds every emission and
        // its last entry is the current state.
        val presence = (VallelixApplication.getAppComponent() as DaggerAppComponent).presenceDndRepository
            .observePresenceDndByUserEid(Seed.MULTI_EID).test()
        val colleague = OkHttpClient().newWebSocket(
            Request.Builder().url(standIn.baseUrl + "emitter").header("Authorization", "Bearer " + standIn.issueToken(Seed.MULTI_EMAIL)).build(),
            object : WebSocketListener() {}
        )
        colleague.send("""{"action":"status","status":"online"}""")
        AppHost.waitUntil { presence.values().lastOrNull() == (Status.Online to false) }
        try {
            standIn.setDnd(Seed.MULTI_EID, true)
            AppHost.waitUntil { presence.values().lastOrNull() == (Status.Online to true) }
        } finally {
            standIn.setDnd(Seed.MULTI_EID, false)
        }
        // Code 1000 is a normal WebSocket closure. After it, the colleague must turn Offline with
        // a lastSeen time set.
        colleague.close(1000, null)
        AppHost.waitUntil { (presence.values().last().first as? Status.Offline)?.lastSeen != null }
    }
}
