/*
 * Checks that the acknowledgers screen of a seeded news message lists each acknowledger's full
 * name. The expected names are read from standIn's message and user records rather than written
 * out, so the test follows the seed.
 */
package com.vallelix.ui.activities

import androidx.test.core.app.ApplicationProvider
import com.vallelix.AppHost
import com.vallelix.feature.user.list.UserListActivity
import com.vallelix.standin.Seed
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserListActivityTest {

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
    fun theAcknowledgersOfANewsItemAreListed() {
        AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        // !! fails if the news message is missing, and first throws if an acknowledger eid has no
        // user record.
        val acknowledgers = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!.acknowledgers
            .map { eid -> AppHost.standIn.users.first { it.eid == eid }.fullName }
        val screen = AppHost.launch<UserListActivity>(
            UserListActivity.getAcknowledgersIntent(ApplicationProvider.getApplicationContext(), Seed.NEWS_MESSAGE, acknowledgers.size)
        )

        AppHost.waitUntil { AppHost.texts(screen).containsAll(acknowledgers) }
    }
}
