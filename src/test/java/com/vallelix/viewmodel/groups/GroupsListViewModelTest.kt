/*
 * Drives GroupsListViewModel end to end under Robolectric. It signs in through the app's
 * activities, builds the view model from the app's Dagger graph and records every state the view
 * model emits. The one test first checks the loaded group list. It then joins and leaves a group
 * through the view model and switches group notifications through two use cases. After each step
 * it checks the standIn group records, and it restores those records in a finally block.
 */
package com.vallelix.viewmodel.groups

import androidx.lifecycle.Observer
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupsListViewModelTest {

    companion object {
        /**
         * JUnit runs this once for the class, before any of its tests.
         */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun listsTheNetworksGroupsJoinsLeavesAndTurnsGroupNotificationsOff() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val graph = VallelixApplication.getAppComponent() as DaggerAppComponent
        val viewModel = graph.viewModelFactory.create(GroupsListViewModel::class.java)
        // The observer sets this on each emission, and it stays null until the first one arrives.
        var state: GroupsListState? = null
        viewModel.observeUiState(home, Observer { state = it })

        viewModel.initGroups(Seed.HARBOR, Seed.SINGLE_EID, GroupsCollectionType.ALL, isMyNetwork = true)
        // Waits for the list to settle at five items with loading finished, so the assertions
        // below see a completed load rather than an intermediate emission.
        AppHost.waitUntil { state!!.items.size == 5 && !state!!.isLoading }
        // The expected names are in alphabetical order.
        assertEquals(listOf("Canteen club", "Dock crew", "Harbor North", "Operations", "Quay team"), state!!.items.map { it.name })
        val canteen = state!!.items.first { it.eid == Seed.CANTEEN_GROUP }
        assertTrue(canteen.canJoin && !canteen.isMember)
        assertFalse(state!!.items.first { it.eid == Seed.OPS_GROUP }.canLeave)

        // Looks the group up in the latest state on every call, because the canteen value captured
        // above is never re-read after a join or a leave.
        val canteenNow = { state!!.items.first { it.eid == Seed.CANTEEN_GROUP } }
        try {
            viewModel.joinGroup(Seed.HARBOR, canteen)
            AppHost.waitUntil { canteenNow().isMember && canteenNow().canLeave }
            // Checks the standIn record as well, not only the view model's state.
            assertTrue(Seed.SINGLE_EID in standIn.groups.first { it.eid == Seed.CANTEEN_GROUP }.members)

            viewModel.leaveGroup(Seed.HARBOR, canteenNow())
            AppHost.waitUntil { !canteenNow().isMember && canteenNow().canJoin }
            assertFalse(Seed.SINGLE_EID in standIn.groups.first { it.eid == Seed.CANTEEN_GROUP }.members)

            // One group, then every group of its type.
            val dock = standIn.groups.first { it.eid == Seed.DOCK_GROUP }
            graph.configureGroupNotificationsUseCase.execute(Seed.HARBOR, Seed.DOCK_GROUP, false).blockingAwait()
            // dock was fetched before these calls, so both checks rely on muted being changed in
            // place on that same group object.
            assertTrue(Seed.SINGLE_EID in dock.muted)
            graph.configureAllGroupNotificationsUseCase.execute(Seed.HARBOR, "basic", true).blockingAwait()
            assertFalse(Seed.SINGLE_EID in dock.muted)
        } finally {
            // Puts back the seeded members and clears every mute even when an assertion above
            // failed, so later tests in the same process start from the seed.
            standIn.groups.forEach { g -> g.members = Seed.groups().first { it.eid == g.eid }.members; g.muted.clear() }
        }
    }
}
