/*
 * Checks the recipients screen of a seeded update message after login. The first test waits for a
 * first page of 20 rows, scrolls until the count reaches 26 and taps the last row to start
 * UserActivity. The second replaces the stored access token, reloads through the screen's
 * MessageRecipientsListViewModel and expects the generic error toast with the 20 rows still there.
 */
package com.vallelix.ui.activities

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.standin.Seed
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecipientListActivityTest {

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
    fun recipientsComePageByPageAndAUserOpensTheirProfile() {
        AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)
        val screen = AppHost.launch<RecipientListActivity>(
            RecipientListActivity.getStartIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.UPDATE_MESSAGE)
        )
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        AppHost.waitUntil { list.adapter?.itemCount == 20 }

        // Scrolling down to the end, as a reader would, brings the next page.
        AppHost.waitUntil {
            // Each round goes to the top, lets queued work run through an always-true wait, then
            // jumps to the last row, so the end is reached anew until the next page lands: 20 rows
            // plus 6 more make 26.
            list.scrollToPosition(0)
            AppHost.waitUntil { true }
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter?.itemCount == 26
        }

        list.scrollToPosition(25)
        // Row 25 has a view holder only once the scroll has been laid out, so the click waits for
        // it.
        AppHost.waitUntil { list.findViewHolderForAdapterPosition(25) != null }
        list.findViewHolderForAdapterPosition(25)!!.itemView.performClick()
        AppHost.awaitStarted(screen, UserActivity::class.java)
    }

    /** A refresh the API refuses (the token is no longer valid) shows the error and keeps the recipients shown. */
    @Test
    fun aFailedRefreshKeepsTheRecipients() {
        AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD)
        val screen = AppHost.launch<RecipientListActivity>(
            RecipientListActivity.getStartIntent(ApplicationProvider.getApplicationContext(), Seed.HARBOR, Seed.UPDATE_MESSAGE)
        )
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        AppHost.waitUntil { list.adapter?.itemCount == 20 }

        // The token is swapped only after the first page shows, so only the reload meets the
        // refused token. The view model is taken from the screen's only fragment, since single()
        // fails on any other count.
        SharedStorageUtils(VallelixApplication.getAppComponent().preferences).storeAccessToken("expired")
        // What pulling the list down to refresh does.
        ViewModelProvider(screen.supportFragmentManager.fragments.single())[MessageRecipientsListViewModel::class.java]
            .loadRecipients(Seed.HARBOR, Seed.UPDATE_MESSAGE)

        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.ERROR_GENERIC) }
        // The failed reload must leave the adapter at the first page's 20 rows.
        assertEquals(20, list.adapter!!.itemCount)
    }
}
