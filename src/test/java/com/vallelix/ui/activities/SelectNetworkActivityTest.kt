/*
 * Covers the network-choice screen that follows login: two networks listed and home opened for the
 * picked one, a temporary password replaced through SetPasswordActivity before home, pending terms
 * accepted before the privacy statement, home opened once for a network settled while the screen
 * was stopped, and logout back to LoginActivity. Each test starts from logInAndPick. Several then
 * check standIn's stored user or membership flags, so the server side is confirmed as well as the
 * screens.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.feature.legaldocuments.PrivacyStatementDialogFragment
import com.vallelix.feature.legaldocuments.TosDialogFragment
import com.vallelix.feature.password.SetPasswordActivity
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectNetworkActivityTest {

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
     * Logs in and launches the intent that login returns, typed as SelectNetworkActivity.
     */
    private fun logInAndPick(email: String, password: String): SelectNetworkActivity =
        AppHost.launch(AppHost.logIn(email, password))

    @Test
    fun severalNetworksAreListedAndThePickedOneOpensHome() {
        val screen = logInAndPick(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)
        val list = screen.findViewById<RecyclerView>(R.id.networks_recycler_view)
        // The multi-network user has two networks, so the list must settle at two rows before one
        // is picked.
        AppHost.waitUntil { list.adapter?.itemCount == 2 }
        AppHost.pickNetwork(screen, standIn.network(Seed.SUMMIT).name)

        val home = AppHost.launch<MainActivity>(AppHost.nextStarted(screen))
        AppHost.waitUntil { "Colleagues" in AppHost.texts(home) }
    }

    @Test
    fun aTemporaryPasswordIsReplacedBeforeHome() {
        val screen = logInAndPick(Seed.TEMPORARY_EMAIL, Seed.TEMPORARY_PASSWORD)
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult yields null when no start is queued, which ends
        // generateSequence. Earlier starts are drained and the one with request code 931 is kept,
        // and the wait retries until it appears.
        AppHost.waitUntil {
            generateSequence { shadowOf(screen).nextStartedActivityForResult }.firstOrNull { it.requestCode == 931 }
                ?.also { request = it } != null
        }
        AppHost.assertStarted(request!!.intent, SetPasswordActivity::class.java)

        val setPassword = AppHost.launch<SetPasswordActivity>(request!!.intent)
        setPassword.findViewById<TextView>(R.id.new_password_edit_text).text = "Fresh#2025"
        setPassword.findViewById<TextView>(R.id.confirm_password_edit_text).text = "Fresh#2025"
        setPassword.findViewById<TextView>(R.id.save_password_button).performClick()
        // Saving counts as done once the activity finishes; its result code is checked next.
        AppHost.waitUntil { setPassword.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(setPassword).resultCode)

        // The result is delivered to the network screen by hand with receiveResult; home is
        // expected only after that.
        shadowOf(screen).receiveResult(request!!.intent, Activity.RESULT_OK, shadowOf(setPassword).resultIntent)
        AppHost.awaitStarted(screen, MainActivity::class.java)
        // standIn's user record must show the temporary flag cleared, so the new password reached
        // the server.
        assertFalse(standIn.user(Seed.TEMPORARY_EMAIL).temporaryPassword)
    }

    @Test
    fun pendingTermsComeBeforeThePrivacyStatementThenHome() {
        val screen = logInAndPick(Seed.TERMS_EMAIL, Seed.TERMS_PASSWORD)
        val fragments = screen.supportFragmentManager

        AppHost.waitUntil { fragments.findFragmentByTag(TosDialogFragment.TAG)?.view != null }
        // While the terms dialog shows, the privacy statement must not exist yet, which fixes the
        // order.
        assertEquals(null, fragments.findFragmentByTag(PrivacyStatementDialogFragment.TAG))
        fragments.findFragmentByTag(TosDialogFragment.TAG)!!.requireView()
            .findViewById<TextView>(R.id.terms_accept_button).performClick()

        AppHost.waitUntil { fragments.findFragmentByTag(PrivacyStatementDialogFragment.TAG)?.view != null }
        fragments.findFragmentByTag(PrivacyStatementDialogFragment.TAG)!!.requireView()
            .findViewById<TextView>(R.id.privacy_statement_accept_button).performClick()

        // Home starts only after both documents are accepted, and the membership's pendingTerms
        // flag in standIn must be cleared.
        AppHost.assertStarted(AppHost.nextStarted(screen), MainActivity::class.java)
        assertFalse(standIn.membership(Seed.TERMS_EID, Seed.LAKESIDE)!!.pendingTerms)
    }

    @Test
    fun aNetworkSettledWhileTheScreenIsAwayOpensHomeOnceOnReturn() {
        val screen = logInAndPick(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)
        AppHost.waitUntil { screen.findViewById<RecyclerView>(R.id.networks_recycler_view).adapter?.itemCount == 2 }
        val controller = AppHost.controllerOf(screen)
        // Stopping the screen before the network is settled makes the choice land while the screen
        // is away; home is expected only after start and resume.
        controller.pause().stop()
        screen.onPrivacyStatementDialogDismissed(Seed.SUMMIT)

        controller.start().resume()
        AppHost.awaitStarted(screen, MainActivity::class.java)
        // After this second cycle, the five-second wait below must time out; runCatching turns the
        // timeout into a failure result, which assertTrue expects.
        controller.pause().stop().start().resume()
        // The second return starts nothing: the settled network was selected once.
        assertTrue(runCatching { AppHost.waitUntil(5_000) { shadowOf(screen).nextStartedActivity != null } }.isFailure)
    }

    @Test
    fun logOutReturnsToTheLoginForm() {
        val screen = logInAndPick(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)
        shadowOf(screen).clickMenuItem(R.id.action_logout)

        AppHost.assertStarted(AppHost.nextStarted(screen), LoginActivity::class.java)
        // A fresh LoginActivity that starts nothing shows that the form stays in place rather than
        // moving on to another screen.
        val login = AppHost.build(LoginActivity::class.java)
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }
}
