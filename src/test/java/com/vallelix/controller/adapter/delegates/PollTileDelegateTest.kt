package com.vallelix.controller.adapter.delegates

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.standin.Seed
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.models.mappers.PollTileUiMapper
import com.vallelix.usecase.GetEventDetailUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.viewmodel.poll.PollViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PollTileDelegateTest {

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
     * Index 6 of the seeded crew ids; the test follows this id's entry in the poll's votes map.
     */
    private val gina = Seed.CREW_EIDS[6]

    /** The seeded poll shown as a tile, voted on, the vote changed and taken back; then a poll made and ended. */
    @Test
    fun aPollTileTakesVotesAndPollsAreMadeAndEnded() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn("gina.hale@harbor.vallelix.test", Seed.CREW_PASSWORD))
        AppHost.launch<Activity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val graph = VallelixApplication.getAppComponent()
        // A plain ComponentActivity hosts the list, giving the view model a store and the UI state
        // observer a lifecycle without the home screen's layout.
        val screen = AppHost.build(ComponentActivity::class.java)
        val viewModel = ViewModelProvider(screen, graph.viewModelFactory)[PollViewModel::class.java]
        val adapter = DelegatableAdapter().apply {
            addDelegate(PollTileDelegate(screen, StringProvider(screen), DateUtil(), { poll, answer, _ -> viewModel.vote(Seed.HARBOR, poll, answer) }))
        }
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }
        screen.setContentView(list)
        // Each poll replaces the whole list with one tile, so the tile is always child 0, as tap
        // expects.
        fun show(poll: PollModel) = adapter.setItems(listOf(PollTileUiMapper().map(poll)))
        graph.getEventDetailUseCase.getEventDetail(Seed.HARBOR, Seed.POLL_MESSAGE, 0, CacheOptions.UPDATE_ONLY, object : GetEventDetailUseCase.Listener {
            override fun onSuccess(messageResponse: MessageResponse) = show(PollModel.fromLegacyMessage(messageResponse))
            override fun onFailure(t: Throwable) = throw t
        })
        viewModel.observeUiState(screen) { state -> state.poll?.let(::show) }
        AppHost.waitUntil { "The canteen" in AppHost.texts(screen) }

        tap(list, "The canteen")
        // Worked count: the canteen's 1 vote is 25% and another answer's 2 votes are 50%, so there
        // are 4 votes in all, the followed user's included.
        AppHost.waitUntil { "1 vote (25%)" in AppHost.texts(screen) }
        assertEquals(1, AppHost.standIn.message(Seed.POLL_MESSAGE)!!.votes[gina])
        assertTrue("2 votes (50%)" in AppHost.texts(screen))

        tap(list, "Lakeside park")
        AppHost.waitUntil { AppHost.standIn.message(Seed.POLL_MESSAGE)!!.votes[gina] == 2 }
        // After the vote moves, the canteen falls to 0 and Lakeside park rises from 1 to 2, so two
        // answers each show 2 of 4 votes.
        AppHost.waitUntil { AppHost.texts(screen).count { it == "2 votes (50%)" } == 2 && "0 votes (0%)" in AppHost.texts(screen) }

        viewModel.retractVote(Seed.HARBOR, Seed.POLL_MESSAGE)
        // With the vote taken back, the test expects only the total of 3 votes and no per-answer
        // percentages.
        AppHost.waitUntil { "3 votes" in AppHost.texts(screen) && AppHost.texts(screen).none { it.endsWith("%)") } }
        assertEquals(null, AppHost.standIn.message(Seed.POLL_MESSAGE)!!.votes[gina])

        graph.composePollRepository.recipientEids = listOf(Seed.HARBOR)
        // The blank third answer is expected to be dropped, leaving Tea and Coffee.
        graph.answersRepository.answers = listOf("Tea", "Coffee", " ")
        runBlocking { graph.createPollUseCase.execute(Seed.HARBOR, "Tea or coffee at the meeting?") }
        // The new poll's id comes from the app's last fetch of it: for a path like
        // /networks/N/polls/msg-poll-7/..., the part after /polls/ up to the next slash is
        // msg-poll-7.
        val created = AppHost.standIn.requestLog.last { it.startsWith("GET /networks/${Seed.HARBOR}/polls/msg-poll-") }
            .substringAfter("/polls/").substringBefore('/')
        assertEquals(listOf("Tea", "Coffee"), AppHost.standIn.message(created)!!.pollAnswers)

        viewModel.endPoll(Seed.HARBOR, created)
        AppHost.waitUntil { "Ended" in AppHost.texts(screen) }
        assertTrue(AppHost.standIn.message(created)!!.pollEnded)
    }

    /** Taps the answer row showing [text], letting the answer animation run its delay. */
    private fun tap(list: RecyclerView, text: String) {
        // Measuring at an exact width of 1000 and laying out 1000 by 3000 makes both RecyclerViews
        // create their rows before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 3000)
        val answers = list.getChildAt(0).findViewById<RecyclerView>(nl.vallelix.partspoint.R.id.answersRecyclerView)
        (0 until answers.childCount).map { answers.getChildAt(it) }
            .first { it.findViewById<TextView>(nl.vallelix.partspoint.R.id.pollAnswerTextView).text == text }
            .performClick()
        // Advances the main looper's clock by 600 ms, so work the tap posted with a shorter delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }
}
