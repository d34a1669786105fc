/*
 * Checks that the timeline listener keeps the app's stored messages in step with changes a second
 * user makes through the API. The test signs in and collects the listener's flow on a scope of its
 * own. It waits until the backend's emitter sees the timeline subscription. It then posts, votes
 * on and deletes a poll over plain HTTP with the other user's token, each time polling the cache
 * until the stored copy matches. Cancelling the scope must end the subscription.
 */
package com.vallelix.usecase

import android.app.Activity
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.standin.Seed
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.ui.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListenForTimelineUpdatesUseCaseTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /** While Hugo's app listens, Ivy posts a poll, votes on it and deletes it: his stored copy follows each. */
    @Test
    fun storedMessagesFollowTheTimelineOfTheNetwork() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn("hugo.ives@harbor.vallelix.test", Seed.CREW_PASSWORD))
        AppHost.launch<Activity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        // A scope of its own lets the test cancel the collection at the end, so the flow does not
        // outlive the test.
        val listening = CoroutineScope(Dispatchers.Default)
        VallelixApplication.getAppComponent().listenForTimelineUpdatesUseCase.execute(Seed.HARBOR, null, null).launchIn(listening)
        // Posting before the subscription exists could make the app miss the poll's event, so the
        // test waits for it first.
        AppHost.waitUntil { AppHost.standIn.emitter.isSubscribed("timeline:${Seed.HARBOR}") }

        // issueToken gives a bearer token for another account, so these changes come from outside
        // the app's session.
        val ivy = AppHost.standIn.issueToken("ivy.jones@harbor.vallelix.test")
        // The poll's EID is cut out of the raw JSON reply: it is the text between "EID":" and the
        // next quote.
        val poll = ivyCalls(ivy, "POST", "networks/${Seed.HARBOR}/polls/", """{"message":"Night shift bus?","recipients":[],"answers":["Yes","No"]}""")
            .substringAfter("\"EID\":\"").substringBefore('"')
        // The lookup is cache-only, so this passes only once the stored copy exists with zero
        // votes.
        AppHost.waitUntil { stored(poll)?.poll?.numVotes == 0 }

        ivyCalls(ivy, "POST", "networks/${Seed.HARBOR}/polls/$poll/answers/0/vote", "")
        AppHost.waitUntil { stored(poll)?.poll?.numVotes == 1 }

        ivyCalls(ivy, "DELETE", "networks/${Seed.HARBOR}/messages/$poll/", null)
        // After the deletion the cache-only lookup gives null, so the stored copy must have been
        // removed.
        AppHost.waitUntil { stored(poll) == null }

        listening.cancel()
        AppHost.waitUntil { !AppHost.standIn.emitter.isSubscribed("timeline:${Seed.HARBOR}") }
    }

    /**
     * Sends one request with the given bearer token. A null json sends no body, as the DELETE
     * does, while the vote sends an empty string as a JSON body. Any unsuccessful response fails
     * the test.
     */
    private fun ivyCalls(token: String, method: String, path: String, json: String?): String =
        OkHttpClient().newCall(
            Request.Builder().url(AppHost.standIn.baseUrl + path).header("Authorization", "Bearer $token")
                .method(method, json?.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { response ->
            assertEquals(true, response.isSuccessful)
            response.body!!.string()
        }

    /** The app's stored copy of the message, or null. */
    private fun stored(eid: String): MessageResponse? {
        // Null means that neither callback ran before getEventDetail returned. onFailure rethrows,
        // so a reported error surfaces instead of being read as null.
        var message: MessageResponse? = null
        VallelixApplication.getAppComponent().getEventDetailUseCase.getEventDetail(Seed.HARBOR, eid, 0, CacheOptions.CACHE_ONLY,
            object : GetEventDetailUseCase.Listener {
                override fun onSuccess(messageResponse: MessageResponse) { message = messageResponse }
                override fun onFailure(t: Throwable) = throw t
            })
        return message
    }
}
