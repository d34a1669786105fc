/*
 * Covers ForgotPasswordActivity in three cases. A known address sends a reset request and closes
 * the screen with a success toast. An unknown address shows an error on the email field and keeps
 * the screen open. The button stays disabled until the field holds a valid address. open builds
 * the activity with an optional USERNAME extra that prefills the email.
 */
package com.vallelix.ui.activities

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    private fun open(username: String?): ForgotPasswordActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ForgotPasswordActivity::class.java)
        // Without a username the extra is left out, so the field starts empty.
        username?.let { intent.putExtra("USERNAME", it) }
        return AppHost.build(ForgotPasswordActivity::class.java, intent)
    }

    @Test
    fun aKnownAddressGetsAResetMailAndLeaves() {
        val screen = open(Seed.SINGLE_EMAIL)
        screen.findViewById<TextView>(R.id.reset_password_button).performClick()

        AppHost.waitUntil { screen.isFinishing }
        // standIn records the address of each reset request it receives.
        assertTrue(Seed.SINGLE_EMAIL in standIn.passwordResetRequests)
        assertEquals(screen.getString(R.string.FORGOT_PASSWORD_ALERT_SUCCESS_DESCRIPTION), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnknownAddressIsShownOnTheField() {
        val screen = open("nobody@vallelix.test")
        screen.findViewById<TextView>(R.id.reset_password_button).performClick()

        val layout = screen.findViewById<TextInputLayout>(R.id.email_text_input_layout)
        // The error only appears after the server answers, hence the wait before comparing it.
        AppHost.waitUntil { layout.error != null }
        assertEquals(screen.getString(R.string.ERROR_UNKNOWN_EMAIL_ADDRESS), layout.error)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptyOrInvalidAddressCannotBeSent() {
        val screen = open(null)
        val button = screen.findViewById<TextView>(R.id.reset_password_button)
        // The button starts disabled while the field is empty.
        assertFalse(button.isEnabled)

        // Text that is not an email keeps the button disabled and a valid email enables it, so
        // validation runs as the text changes.
        screen.findViewById<TextView>(R.id.email_text_view).text = "not an address"
        assertFalse(button.isEnabled)
        screen.findViewById<TextView>(R.id.email_text_view).text = Seed.SINGLE_EMAIL
        assertTrue(button.isEnabled)
    }
}
