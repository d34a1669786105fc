/*
 * Tests DBUpdateTrigger's filtering and timing on a TestScheduler, which only moves when
 * advanceTimeBy is called. observe emits one value on subscription and afterwards only for
 * triggers of an equal index, so Message("m2") never reaches a Message("m1") observer. Global
 * receives every trigger but throttled, and observeCo gives the same filtering as a coroutine
 * Flow.
 */
package com.vallelix.storage.repository

import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class DBUpdateTriggerTest {

    private val scheduler = TestScheduler()
    private val trigger = DBUpdateTrigger(scheduler)

    @Test
    fun observeSeesItsStartThenOnlyItsOwnIndex() {
        val message = trigger.observe(DBUpdateTriggerIndex.Message("m1")).test()
        val tasks = trigger.observe(DBUpdateTriggerIndex.Tasks).test()
        // The single value is the start emission, since nothing has been triggered yet.
        message.assertValueCount(1)

        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        trigger.trigger(DBUpdateTriggerIndex.Message("m2"))
        trigger.trigger(DBUpdateTriggerIndex.Menu)
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        message.assertValueCount(1)
        tasks.assertValueCount(1)

        trigger.trigger(DBUpdateTriggerIndex.Message("m1"))
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        message.assertValueCount(2)
        tasks.assertValueCount(1)
    }

    @Test
    fun globalSeesEveryTriggerThrottledToTheLatest() {
        val global = trigger.observe(DBUpdateTriggerIndex.Global).test()
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)

        trigger.trigger(DBUpdateTriggerIndex.User)
        trigger.trigger(DBUpdateTriggerIndex.Groups)
        trigger.trigger(DBUpdateTriggerIndex.Message("m1"))
        // Three triggers in one burst give only one emission beyond the start, making 2 values.
        // After another 100 ms the latest pending trigger is delivered, making 3.
        global.assertValueCount(2)
        scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        global.assertValueCount(3)
    }

    @Test
    fun observeCoFiltersLikeObserve() = runBlocking {
        val items = mutableListOf<Unit>()
        val collecting = launch { trigger.observeCo(DBUpdateTriggerIndex.Message("m1")).toList(items) }
        // yield lets the launched collector start on runBlocking's single thread before anything
        // is triggered. Its first item is the start emission.
        yield()
        trigger.trigger(DBUpdateTriggerIndex.Message("m2"))
        trigger.trigger(DBUpdateTriggerIndex.Network)
        yield()
        assertEquals(1, items.size)

        trigger.trigger(DBUpdateTriggerIndex.Message("m1"))
        yield()
        assertEquals(2, items.size)
        // The flow does not complete on its own, so the collector is cancelled to let runBlocking
        // return.
        collecting.cancel()
    }
}
