/*
 * Checks that MembershipsService's group list for one network and user follows membership changes
 * made on the server through the my_memberships channel. The service is taken from the Dagger
 * graph after home has started, a listener collects the eids of removed groups, and eids()
 * re-reads the current group set each time it is called. The finally block copies the seeded
 * member list back onto standIn's canteen group so other tests see the seed.
 */
package com.vallelix.service

import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipsServiceTest {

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
    fun fetchedGroupsFollowMembershipsMadeElsewhere() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val memberships = (VallelixApplication.getAppComponent() as DaggerAppComponent).membershipsService
        val removed = mutableListOf<String>()
        memberships.addMembershipListener(object : MembershipsService.MembershipListener {
            override fun onAddGroup(group: GroupResponse) = Unit
            override fun onRemoveGroup(group: GroupResponse) { removed += group.eid }
        })
        // A lambda rather than a value, so each waitUntil sees the groups as they are at that
        // moment.
        val eids = { memberships.groups.map { it.eid }.toSet() }

        memberships.fetchGroups(Seed.HARBOR, Seed.SINGLE_EID)
        AppHost.waitUntil { eids() == setOf(Seed.DOCK_GROUP, Seed.OPS_GROUP, Seed.NORTH_UNIT, Seed.QUAY_GROUP) }
        assertTrue(memberships.isMemberOfEnterpriseGroup)
        // Server-side membership changes can only reach the app once this subscription, keyed by
        // user and network, exists.
        AppHost.waitUntil { standIn.emitter.isSubscribed("my_memberships:${Seed.SINGLE_EID}:${Seed.HARBOR}") }
        try {
            standIn.setMember(Seed.CANTEEN_GROUP, Seed.SINGLE_EID, true)
            AppHost.waitUntil { Seed.CANTEEN_GROUP in eids() }
            standIn.setMember(Seed.CANTEEN_GROUP, Seed.SINGLE_EID, false)
            AppHost.waitUntil { Seed.CANTEEN_GROUP !in eids() }
            // The canteen group must be the one and only group reported as removed. onAddGroup is
            // ignored by the listener.
            assertEquals(listOf(Seed.CANTEEN_GROUP), removed)
        } finally {
            // Assigns the seeded members straight onto standIn's stored group. This returns the
            // group to its seeded state even when an assertion above failed midway.
            standIn.groups.first { it.eid == Seed.CANTEEN_GROUP }.members = Seed.groups().first { it.eid == Seed.CANTEEN_GROUP }.members
        }
    }
}
