/*
 * Covers LoginActivity in three cases. Valid credentials lead to SelectNetworkActivity with auto
 * redirect on, and a login screen built later skips straight there while the session is kept. A
 * wrong password shows an error on the password field and starts nothing. Forgot password opens
 * ForgotPasswordActivity with the typed email passed as USERNAME.
 */
package com.vallelix.ui.activities

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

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
    fun aStandInUserLogsInAndGoesOnToPickANetworkThenStaysSignedIn() {
        val next = AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD)

        AppHost.assertStarted(next, SelectNetworkActivity::class.java)
        assertTrue(next.getBooleanExtra("enable_auto_redirect", false))

        // A fresh LoginActivity built after the login forwards at once to network selection and
        // finishes itself.
        val again = AppHost.build(LoginActivity::class.java)
        AppHost.assertStarted(shadowOf(again).nextStartedActivity, SelectNetworkActivity::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun aWrongPasswordIsShownOnTheForm() {
        val login = AppHost.build(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.email_edit_text).text = Seed.MULTI_EMAIL
        login.findViewById<TextView>(R.id.password_edit_text).text = "not-the-password"
        login.findViewById<TextView>(R.id.login_button).performClick()

        val passwordLayout = login.findViewById<TextInputLayout>(R.id.password_text_input_layout)
        // The error is set only after the server replies, hence the wait.
        AppHost.waitUntil { passwordLayout.error != null }
        assertEquals(login.getString(R.string.LOGIN_ERROR_INVALID_CREDENTIALS), passwordLayout.error)
        // Nothing may be started after a failed login.
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun forgotPasswordOpensWithTheTypedEmail() {
        val login = AppHost.build(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.email_edit_text).text = Seed.MULTI_EMAIL
        login.findViewById<TextView>(R.id.forgot_password_button).performClick()

        val next = shadowOf(login).nextStartedActivity
        AppHost.assertStarted(next, ForgotPasswordActivity::class.java)
        // The typed email travels as the USERNAME extra, the same key ForgotPasswordActivityTest
        // uses to prefill the field.
        assertEquals(Seed.MULTI_EMAIL, next.getStringExtra("USERNAME"))
    }
}
