/*
 * Covers the event use cases for a crew member: answering an event, the upcoming and past event
 * lists, reminders for one event, default reminders, and the list's error path. Each
 * callback-based use case is wrapped in a helper. The helper stores the callback's value in a
 * local and waits until it is set; the Rx ones are blocked on directly. Steps run in order,
 * because each one reads state the one before left behind, such as the stored event after the
 * answer.
 */
package com.vallelix.usecase

import android.app.Activity
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.feature.event.usecase.GetEventsListUseCase.PresenceOption
import com.vallelix.module.data.model.api.response.EventReminderResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessageResponse.RsvpStatus
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.ReminderModel
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.standin.Seed
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.event.EventsRepository
import com.vallelix.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateRsvpStatusUseCaseTest {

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
     * The signed-in crew member whose answer, reminders and list filters are checked.
     */
    private val cara = Seed.CREW_EIDS[2]
    /**
     * A getter, so each use reads the component at that moment rather than one taken when the test
     * object was built.
     */
    private val graph get() = VallelixApplication.getAppComponent()

    /**
     * Cara answers the event: at once her answer counts (one less without an answer, one more
     * attending) and she leads the audience; the API keeps it, and the upcoming events she attends
     * list it. Then a reminder for the event, the past events, and her default reminders.
     */
    @Test
    fun anRsvpRemindersAndTheEventListsReachTheApi() {
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn("cara.dale@harbor.vallelix.test", Seed.CREW_PASSWORD))
        AppHost.launch<Activity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        // The starting point is that the member has not answered yet.
        assertEquals(RsvpStatus.NO_RESPONSE, storedEvent(CacheOptions.UPDATE_ONLY).endUserMetadata!!.rsvp)

        // The assertions right after this call read shown without waiting, so the first onSuccess
        // must arrive before updateRsvpStatus returns.
        var shown: MessageResponse? = null
        graph.updateRsvpStatusUseCase.updateRsvpStatus(Seed.HARBOR, Seed.EVENT_MESSAGE, RsvpStatus.ATTENDING, object : UpdateRsvpStatusUseCase.Listener {
            override fun onSuccess(message: MessageResponse) { shown = message }
            override fun onFailure(error: Throwable, originalMessage: MessageResponse) = throw error
        })
        val counts = shown!!.event!!.responderCounts!!
        // Counts are read in RsvpStatus declaration order, so reordering the enum changes this
        // list.
        assertEquals(listOf(2, 1, 0, 2), RsvpStatus.values().map { counts[it] })
        assertEquals(listOf(cara, Seed.CREW_EIDS[0], Seed.CREW_EIDS[1], Seed.MULTI_EID, Seed.SINGLE_EID), shown!!.embedded!!.audience!!.map { it.eid })
        // The backend stores each answer as a string keyed by member EID.
        AppHost.waitUntil { AppHost.standIn.message(Seed.EVENT_MESSAGE)!!.rsvps[cara] == "attending" }
        // The cached copy must carry the answer too, read without going to the API.
        AppHost.waitUntil { storedEvent(CacheOptions.CACHE_ONLY).endUserMetadata!!.rsvp == RsvpStatus.ATTENDING }

        // Once the answer is saved, the attending filter lists this event and the declined filter
        // lists nothing. The past list holds only the seeded past event.
        assertEquals(listOf(Seed.EVENT_MESSAGE), events(PresenceOption.ATTENDING, past = false))
        assertEquals(emptyList<String>(), events(PresenceOption.DECLINED, past = false))
        assertEquals(listOf(Seed.PAST_EVENT_MESSAGE), events(PresenceOption.ALL, past = true))

        // The backend keeps the reminder list per member. The stored event's metadata must show it
        // as soon as blockingGet returns.
        graph.setEventRemindersUseCase.execute(Seed.HARBOR, Seed.EVENT_MESSAGE, listOf(ReminderModel(30))).blockingGet()
        assertEquals(listOf(30), AppHost.standIn.message(Seed.EVENT_MESSAGE)!!.reminders[cara])
        assertEquals(listOf(MessageResponse.Reminder(30)), storedEvent(CacheOptions.CACHE_ONLY).endUserMetadata!!.reminders)

        graph.loadDefaultEventReminderSettingsUseCase.execute(Seed.HARBOR).blockingAwait()
        // The seeded defaults: three offsets, of which only 60 is enabled.
        assertEquals(listOf(EventReminderResponse(15, false), EventReminderResponse(60, true), EventReminderResponse(1440, false)), defaults())
        // Setting only 15 enables it and turns 60 off, so the given list replaces the whole
        // enabled set.
        graph.setDefaultEventReminderUseCase.execute(Seed.HARBOR, listOf(ReminderModel(15))).blockingAwait()
        assertEquals(listOf(true, false, false), defaults().map { it.enabled })
        // Loading again gives the same flags, so the change reached the API and is not only held
        // locally.
        graph.loadDefaultEventReminderSettingsUseCase.execute(Seed.HARBOR).blockingAwait()
        assertEquals(listOf(true, false, false), defaults().map { it.enabled })
    }

    /** Cara is not a member of Summit: its upcoming and past events are answered 404, which reaches the error listener. */
    @Test
    fun eventListsTheApiRefusesReachTheErrorListener() {
        // No activity is launched, because the use case only needs the session that logIn saves.
        AppHost.logIn("cara.dale@harbor.vallelix.test", Seed.CREW_PASSWORD)

        assertEquals(ApiError.Code.NOT_FOUND, (eventsError(past = false) as? ApiError)?.code)
        assertEquals(ApiError.Code.NOT_FOUND, (eventsError(past = true) as? ApiError)?.code)
    }

    /**
     * Items are ignored; only the first error the list use case reports is kept and returned.
     */
    private fun eventsError(past: Boolean): Throwable {
        var error: Throwable? = null
        graph.getEventsListUseCase.execute(Seed.SUMMIT, cara, PresenceOption.ALL, past, null, false,
            { _, _ -> }, EventsRepository.ErrorListener { error = it })
        AppHost.waitUntil { error != null }
        return error!!
    }

    /**
     * Gives the first value of the repository's stream for the network.
     */
    private fun defaults() = graph.defaultEventRemindersRepository.observe(Seed.HARBOR).blockingFirst()

    /**
     * Waits for the callback, because the lookup may answer after getEventDetail has returned.
     */
    private fun storedEvent(cacheOptions: CacheOptions): MessageResponse {
        var event: MessageResponse? = null
        graph.getEventDetailUseCase.getEventDetail(Seed.HARBOR, Seed.EVENT_MESSAGE, 0, cacheOptions, object : GetEventDetailUseCase.Listener {
            override fun onSuccess(messageResponse: MessageResponse) { event = messageResponse }
            override fun onFailure(t: Throwable) = throw t
        })
        AppHost.waitUntil { event != null }
        return event!!
    }

    /** The EIDs of the last page the list gives, once it is the last page. */
    private fun events(presence: PresenceOption, past: Boolean): List<String> {
        var page: List<EventModel>? = null
        // Earlier pages are skipped, and an error from the listener is rethrown.
        graph.getEventsListUseCase.execute(Seed.HARBOR, cara, presence, past, null, false,
            { items, isLastPage -> if (isLastPage) page = items }, EventsRepository.ErrorListener { throw it })
        AppHost.waitUntil { page != null }
        return page!!.map { it.eid }
    }
}
