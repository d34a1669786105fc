/*
 * Runs the password-reset request screen. onCreate injects the dependencies first, then builds the
 * layout, fills in the email field and wires up both buttons. While the user types, onEmailChanged
 * checks the address and turns the reset button on or off. A submit from the button or the
 * keyboard checks the trimmed text again, then passes it to userRepository.forgotPassword while a
 * progress bar takes the place of the form. On success the screen shows a toast and closes. On
 * failure the callback shows a field error or a toast and brings the form back.
 */
package com.vallelix.ui.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.vallelix.extensions.makeStatusBarTransparent
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.UiUtils
import com.vallelix.util.ValidationUtils
import com.vallelix.util.helper.SimpleTextWatcher
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityForgotPasswordBinding

class ForgotPasswordActivity : Activity() {
    private lateinit var binding: ActivityForgotPasswordBinding

    @set:Inject
    lateinit var userRepository: UserRepository

    @set:Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that sharedStorageUtils is set before
        // initEmailView reads it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initEmailView()
        binding.resetPasswordButton.setOnClickListener { attemptRequestPassword() }
        binding.backToLoginButtonView.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        setProgressVisibility(false)
    }

    private fun initEmailView() {
        // The extra is trimmed and may be null, which leaves the field empty.
        val username = intent.getStringExtra("USERNAME")?.trim()
        binding.emailTextView.setText(username)
        // setText runs before the watcher is attached, so the watcher never sees this value;
        // calling onEmailChanged directly makes the button state match the prefilled text. A
        // missing extra gives the required error and a disabled button.
        onEmailChanged(username)
        // The stored usernames become the dropdown suggestions for the field.
        val usernames = sharedStorageUtils.usernamesForLoginAutocomplete
        val emailAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, usernames)
        binding.emailTextView.setAdapter(emailAdapter)
        binding.emailTextView.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                onEmailChanged(editable.toString())
            }
        })
        binding.emailTextView.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (UiUtils.isKeyboardActionGoOrEnter(actionId, event)) {
                attemptRequestPassword()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Does the live check while typing: empty or null shows the required error, an invalid address
     * shows the invalid error, and both of those disable the button. Only a valid address clears
     * the error and enables the button.
     */
    private fun onEmailChanged(email: String?) = when {
        email.isNullOrEmpty() -> {
            showEmailErrorNonIntrusively(getString(R.string.ERROR_FIELD_REQUIRED))
            binding.resetPasswordButton.isEnabled = false
        }

        // email cannot be null here, because the first branch already took null and empty.
        !ValidationUtils.isValidEmail(email!!) -> {
            showEmailErrorNonIntrusively(getString(R.string.ERROR_INVALID_EMAIL))
            binding.resetPasswordButton.isEnabled = false
        }

        else -> {
            clearEmailError()
            binding.resetPasswordButton.isEnabled = true
        }
    }

    private fun attemptRequestPassword() {
        UiUtils.hideSoftKeyboard(this)
        val email = binding.emailTextView.text.toString().trim()
        binding.emailTextView.setText(email)
        // Unlike the live check, these branches use showEmailError, which also moves focus to the
        // field.
        when {
            email.isEmpty() -> showEmailError(getString(R.string.ERROR_FIELD_REQUIRED))
            !ValidationUtils.isValidEmail(email) -> showEmailError(getString(R.string.ERROR_INVALID_EMAIL))
            else -> {
                clearEmailError()
                requestPasswordReset(email)
            }
        }
    }

    /**
     * Cross-fades the form and the progress bar. Visibility is set at once and set again when each
     * fade ends.
     */
    private fun setProgressVisibility(isProgressVisible: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        binding.scrollView.visibility = if (isProgressVisible) View.GONE else View.VISIBLE
        binding.scrollView.animate()
            .setDuration(shortAnimTime.toLong())
            .alpha(if (isProgressVisible) 0f else 1f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.scrollView.visibility = if (isProgressVisible) View.GONE else View.VISIBLE
                }
            })
        binding.progressBar.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
        binding.progressBar.animate()
            .setDuration(shortAnimTime.toLong())
            .alpha(if (isProgressVisible) 1f else 0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.progressBar.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
                }
            })
    }

    private fun requestPasswordReset(email: String) {
        // The progress bar appears before the request starts; each callback checks isFinishing
        // before it touches the UI.
        setProgressVisibility(true)
        userRepository.forgotPassword(
            email,
            { onSuccess() },
            { e: Throwable -> onError(e) }
        )
    }

    private fun onSuccess() {
        // Nothing happens if the activity is already closing, e.g. when back was pressed during
        // the request.
        if (isFinishing) return
        Toast.makeText(applicationContext, R.string.FORGOT_PASSWORD_ALERT_SUCCESS_DESCRIPTION, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun onError(e: Throwable) {
        if (isFinishing) return
        val isApiError = e is ApiError
        // An unknown address becomes a field error, any other ApiError shows the no-connection
        // toast, and every other throwable shows the generic request error.
        when {
            isApiError && e.code == ApiError.Code.UNKNOWN_EMAIL_ADDRESS -> showEmailError(getString(R.string.ERROR_UNKNOWN_EMAIL_ADDRESS))
            isApiError -> Toast.makeText(applicationContext, R.string.ERROR_NO_CONNECTION, Toast.LENGTH_LONG).show()
            else -> Toast.makeText(applicationContext, R.string.ERROR_REQUESTING_PASSWORD, Toast.LENGTH_LONG).show()
        }
        // The form comes back only on error, since success closes the screen.
        setProgressVisibility(false)
    }

    private fun showEmailErrorNonIntrusively(error: String?) {
        // The tint is applied only when no error is showing yet, so later errors just replace the
        // message.
        if (binding.emailTextInputLayout.error == null) {
            binding.emailTextView.background.setColorFilter(ContextCompat.getColor(this, R.color.error), PorterDuff.Mode.SRC_ATOP)
        }
        binding.emailTextInputLayout.error = error
    }

    private fun showEmailError(error: String?) {
        showEmailErrorNonIntrusively(error)
        binding.emailTextView.requestFocus()
    }

    private fun clearEmailError() {
        binding.emailTextInputLayout.error = null
        // Multiplying by white leaves the background untinted
        binding.emailTextView.background.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    companion object {
        /**
         * JvmField makes TAG a static field for Java callers.
         */
        @JvmField
        val TAG: String = ForgotPasswordActivity::class.java.name
    }
}
