/*
 * Checks which compose options the toggled use case offers. A group container gives update, poll
 * and event messages. A user's timeline gives only a private message.
 */
package com.vallelix.usecase

import android.app.Activity
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToggledGetComposeOptionsUseCaseTest {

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
     * Takes only the flow's first emission, so later changes to the options are not seen.
     * Collection runs with runBlocking on a thread of its own while the test thread waits. If that
     * thread throws, options stays null and the wait does not end with a value.
     */
    private fun options(containerEid: String, userEid: String): List<ComposeOption> {
        var options: List<ComposeOption>? = null
        thread { options = runBlocking { VallelixApplication.getAppComponent().toggledGetComposeOptionsUseCase.execute(Seed.HARBOR, containerEid, userEid).first() } }
        AppHost.waitUntil { options != null }
        return options!!
    }

    /** Sam may post updates, polls and events in his group, and send Mia a private message on her timeline. */
    @Test
    fun aGroupOffersWhatTheApiAllowsAUsersTimelineAPrivateMessage() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        AppHost.launch<Activity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))

        val types = listOf(MessageModel.Type.UPDATE, MessageModel.Type.POLL, MessageModel.Type.EVENT)
        assertEquals(types.map(ComposeOption::ComposeMessage), options(Seed.DOCK_GROUP, Seed.SINGLE_EID))
        // Container and user are both MULTI_EID, which names that user's own timeline.
        assertEquals(listOf(ComposeOption.ComposePrivateMessage), options(Seed.MULTI_EID, Seed.MULTI_EID))
    }
}
