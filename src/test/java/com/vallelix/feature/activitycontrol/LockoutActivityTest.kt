/*
 * Drives a locked-out user from login through network selection and the home screen to
 * LockoutActivity. It then checks that the screen cannot be left until the statement is accepted.
 * Accepting is possible only after the checkbox is ticked, and its effect is checked in standIn's
 * membership record.
 */
package com.vallelix.feature.activitycontrol

import android.widget.CheckBox
import android.widget.TextView
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.partspoint.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockoutActivityTest {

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
    fun aLockedOutUserMustAcceptTheStatementToGoOn() {
        // Each screen is launched from the intent that the previous one started, so the chain
        // reaches the lockout screen the same way the app does.
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.LOCKED_EMAIL, Seed.LOCKED_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))

        val lockout = AppHost.launch<LockoutActivity>(AppHost.awaitStarted(home, LockoutActivity::class.java))
        val checkbox = lockout.findViewById<CheckBox>(R.id.lockout_statement_checkbox)
        val accept = lockout.findViewById<TextView>(R.id.lockout_statement_accept_button)
        // Waiting for the checkbox label means the statement has loaded before the button's
        // disabled state is checked.
        AppHost.waitUntil { checkbox.text == lockout.getString(R.string.ACTIVITY_CONTROL_CONFIRM_AGREE_SWITCH) }
        assertFalse(accept.isEnabled)

        // Back must not close the screen while the statement is still unaccepted.
        lockout.onBackPressed()
        assertFalse(lockout.isFinishing)

        checkbox.isChecked = true
        AppHost.waitUntil { accept.isEnabled }
        accept.performClick()

        AppHost.waitUntil { lockout.isFinishing }
        // Accepting must set statementAcceptedAt on the locked user's NORTHGATE membership.
        assertNotNull(standIn.membership(Seed.LOCKED_EID, Seed.NORTHGATE)!!.statementAcceptedAt)
    }
}
