/*
 * Tests InboxActivity, which hosts a ReactNativeFragment in inboxFrameLayout. The expandable FAB
 * opens SelectUsersActivity for the current network, and the picked user list is passed on to the
 * fragment as a start-conversation event. A second test recreates the activity and checks that
 * restoring fragments does not leave two conversation-list fragments behind.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import com.vallelix.ui.fragments.ReactNativeFragment
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InboxActivityTest {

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
    fun aUserPickedFromTheNewConversationButtonStartsAOneToOneConversation() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val inbox = AppHost.launch<InboxActivity>(Intent(ApplicationProvider.getApplicationContext(), InboxActivity::class.java))
        val fragment = inbox.supportFragmentManager.findFragmentById(R.id.inboxFrameLayout) as ReactNativeFragment

        inbox.findViewById<ExpandableFab>(R.id.expandableFab).menuIconView.performClick()
        val pick = AppHost.awaitStarted(inbox, SelectUsersActivity::class.java)
        // The picker is scoped to HARBOR, the network this seeded user lands on.
        assertEquals(Seed.HARBOR, pick.getStringExtra(SelectUsersActivity.NETWORK_EID))
        shadowOf(inbox).receiveResult(pick, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS, arrayListOf("user-ada")))

        // Exactly one event is expected, carrying the single picked eid.
        assertEquals(listOf(ReactNativeFragment.EVENT_START_CONVERSATION to listOf<String?>("user-ada")), fragment.emittedEvents)
    }

    @Test
    fun aRecreatedInboxShowsTheOneRestoredConversationList() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val inbox = AppHost.recreate(AppHost.launch<InboxActivity>(Intent(ApplicationProvider.getApplicationContext(), InboxActivity::class.java)))

        // A count of one shows that the restored fragment is reused and no second one is added on
        // recreation.
        assertEquals(1, inbox.supportFragmentManager.fragments.filterIsInstance<ReactNativeFragment>().size)
    }
}
