/*
 * Checks that a like sent through the coroutine message-actions delegate reaches the backend and
 * produces no results. The delegate is read from the component after a cast to the generated
 * DaggerAppComponent.
 */
package com.vallelix.viewmodel.delegates.messageactions

import android.app.Activity
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.standin.Seed
import com.vallelix.viewmodel.rx.Result
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageActionsInteractorDelegateCoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /** Finn likes the update through the coroutine delegate: the API counts it, and nothing else comes out. */
    @Test
    fun aLikeGoesThroughTheCoroutineDelegate() {
        AppHost.launch<Activity>(AppHost.logIn("finn.gray@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val delegate = (VallelixApplication.getAppComponent() as DaggerAppComponent).messageActionsInteractorDelegateCo
        var results: List<Result>? = null
        // The action flow holds one ChangeLike. toList collects the delegate's output until it
        // completes, on a separate thread while the test waits.
        thread { results = runBlocking { delegate.actionProcessor(flowOf(MessageDetailAction.ChangeLike(Seed.HARBOR, Seed.UPDATE_MESSAGE, true))).toList() } }
        AppHost.waitUntil { results != null }

        // An empty list shows that the like emits no Result.
        assertEquals(emptyList<Result>(), results)
        // The backend must record the signed-in member's EID among the update's likers.
        AppHost.waitUntil { Seed.CREW_EIDS[5] in AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.likers }
    }
}
