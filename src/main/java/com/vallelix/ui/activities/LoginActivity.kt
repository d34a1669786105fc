/*
 * Starts the app's login flow. onCreate skips the form entirely for a user already logged in.
 * Otherwise it wires the login button, the keyboard's Go or Enter on the password field, and the
 * forgot-password link. attemptLogin checks the fields locally and calls login only when every
 * check passes. The use case's listener may answer on any thread, so both outcomes move to the UI
 * thread and first check that the screen is not finishing. Success reconnects the socket and
 * replaces this screen with network selection. Failure brings the form back and turns the error
 * into a field message or a toast.
 */
package com.vallelix.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.module.data.model.error.AuthenticationError
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.service.emitter.EmitterSocket
import com.vallelix.usecase.LoginUseCase
import com.vallelix.util.UiUtils
import com.vallelix.util.ValidationUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityLoginBinding

/**
 * The launcher: logs in with email and password and goes on to choosing a network. A user who is
 * already logged in goes there straight away.
 */
class LoginActivity : AppCompatActivity() {

    @Inject
    lateinit var loginUseCase: LoginUseCase

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var emitterSocket: EmitterSocket

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Returns before setContentView, so binding is never initialised on this path.
        // openSelectNetwork finishes the activity.
        if (authRepository.isLoggedIn()) {
            openSelectNetwork()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.loginButton.setOnClickListener { attemptLogin() }
        // Returning true consumes Go or Enter. Any other action returns false and keeps its
        // default behaviour.
        binding.passwordEditText.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (UiUtils.isKeyboardActionGoOrEnter(actionId, event)) {
                attemptLogin()
                return@setOnEditorActionListener true
            }
            false
        }
        // Passes on the trimmed email, or an empty string when the field is blank.
        binding.forgotPasswordButton.setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
                .putExtra(USERNAME, binding.emailEditText.text?.toString()?.trim().orEmpty())
            startActivity(intent)
        }
    }

    private fun attemptLogin() {
        val email = binding.emailEditText.text?.toString()?.trim().orEmpty()
        // The password is not trimmed, unlike the email, so leading and trailing spaces count.
        val password = binding.passwordEditText.text?.toString().orEmpty()
        // Old errors are cleared so only the result of this attempt shows.
        binding.emailTextInputLayout.error = null
        binding.passwordTextInputLayout.error = null
        // Checks run in order and the first failure stops the rest. With both fields empty, only
        // the email error shows.
        when {
            email.isEmpty() -> showFieldError(binding.emailTextInputLayout, R.string.ERROR_FIELD_REQUIRED)
            !ValidationUtils.isValidEmail(email) -> showFieldError(binding.emailTextInputLayout, R.string.ERROR_INVALID_EMAIL)
            password.isEmpty() -> showFieldError(binding.passwordTextInputLayout, R.string.ERROR_FIELD_REQUIRED)
            else -> login(email, password)
        }
    }

    private fun login(email: String, password: String) {
        UiUtils.hideSoftKeyboard(this)
        // The form is hidden while the request runs, so it cannot be submitted twice.
        setProgressVisible(true)
        loginUseCase.login(email, password, object : LoginUseCase.Listener {
            override fun onSuccess() {
                // The socket opened before login has no user; reopened, it carries the signed-in one.
                emitterSocket.disconnect()
                emitterSocket.connect()
                runOnUiThread {
                    // A screen that is already finishing does not navigate.
                    if (!isFinishing) openSelectNetwork()
                }
            }

            override fun onFailure(throwable: Throwable) {
                runOnUiThread {
                    if (!isFinishing) onLoginFailed(throwable)
                }
            }
        })
    }

    private fun onLoginFailed(throwable: Throwable) {
        setProgressVisible(false)
        when {
            // INVALID_GRANT means the email and password were rejected, so the message goes under
            // the password field.
            throwable is AuthenticationError && throwable.error == AuthenticationError.Type.INVALID_GRANT ->
                showFieldError(binding.passwordTextInputLayout, R.string.LOGIN_ERROR_INVALID_CREDENTIALS)
            // A missing connection gets its own toast. Any other failure gets the generic login
            // toast.
            throwable is ApiError && throwable.code == ApiError.Code.NO_CONNECTION ->
                Toast.makeText(applicationContext, R.string.ERROR_NO_CONNECTION, Toast.LENGTH_LONG).show()
            else -> Toast.makeText(applicationContext, R.string.LOGIN_ERROR_FAILED, Toast.LENGTH_LONG).show()
        }
    }

    private fun showFieldError(layout: TextInputLayout, messageRes: Int) {
        // Focus moves to the field in error so the user can correct it at once.
        layout.error = getString(messageRes)
        layout.editText?.requestFocus()
    }

    private fun setProgressVisible(isVisible: Boolean) {
        binding.progressBar.setVisible(isVisible)
        binding.loginForm.setVisible(!isVisible)
    }

    private fun openSelectNetwork() {
        // finish() removes this screen from the back stack, so Back from network selection does
        // not return here.
        startActivity(SelectNetworkActivity.getStartIntent(this, enableAutoRedirect = true))
        finish()
    }

    private companion object {
        /** The extra ForgotPasswordActivity prefills its email field from. */
        const val USERNAME = "USERNAME"
    }
}
