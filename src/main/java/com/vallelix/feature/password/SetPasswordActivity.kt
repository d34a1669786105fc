/*
 * Lets the user choose a new password. The form first requires a non-empty password and a matching
 * confirmation. It then hides itself behind a progress bar and passes the password to the user
 * repository. The repository's two callbacks are moved onto the main thread: success closes the
 * screen with the result, and failure brings the form back with a toast.
 */
package com.vallelix.feature.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.util.UiUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivitySetPasswordBinding

/**
 * Replaces a temporary password, a precondition of entering a network. On success the screen
 * finishes with RESULT_OK and the network eid in NETWORK_EID, so the caller can go on with that
 * network; leaving it any other way gives RESULT_CANCELED.
 */
class SetPasswordActivity : AppCompatActivity() {

    @Inject
    lateinit var userRepository: UserRepository

    private lateinit var binding: ActivitySetPasswordBinding
    private lateinit var networkEid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, as AndroidInjection expects, so userRepository is
        // set before anything uses it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.SET_PASSWORD_TITLE)

        // A missing extra becomes an empty eid, which is later returned unchanged in the result.
        networkEid = intent.getStringExtra(NETWORK_EID).orEmpty()

        binding.savePasswordButton.setOnClickListener { attemptSetPassword() }
        // Go or Enter on the confirmation field submits like the button does. Returning true
        // consumes that action, and false leaves other keys to default handling.
        binding.confirmPasswordEditText.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (UiUtils.isKeyboardActionGoOrEnter(actionId, event)) {
                attemptSetPassword()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun attemptSetPassword() {
        val password = binding.newPasswordEditText.text?.toString().orEmpty()
        val confirmation = binding.confirmPasswordEditText.text?.toString().orEmpty()
        // Both errors are cleared first so that a message from an earlier attempt doesn't stay
        // after its field is fixed.
        binding.newPasswordTextInputLayout.error = null
        binding.confirmPasswordTextInputLayout.error = null
        when {
            password.isEmpty() -> {
                binding.newPasswordTextInputLayout.error = getString(R.string.ERROR_FIELD_REQUIRED)
                binding.newPasswordEditText.requestFocus()
            }
            // This check runs only once the password is non-empty. For example, "abc" against
            // "abd" flags the confirmation field and focuses it.
            confirmation != password -> {
                binding.confirmPasswordTextInputLayout.error = getString(R.string.SET_PASSWORD_ERROR_NO_MATCH)
                binding.confirmPasswordEditText.requestFocus()
            }
            else -> {
                UiUtils.hideSoftKeyboard(this)
                setProgressVisible(true)
                // Both callbacks are posted to the UI thread before they touch views or finish the
                // screen.
                userRepository.setPassword(password, { runOnUiThread { onPasswordSet() } }, { error: Throwable ->
                    runOnUiThread { onSetPasswordFailed(error) }
                })
            }
        }
    }

    private fun onPasswordSet() {
        // The screen may already be closing when the request ends; in that case no result is set.
        if (isFinishing) return
        setResult(Activity.RESULT_OK, Intent().putExtra(NETWORK_EID, networkEid))
        finish()
    }

    private fun onSetPasswordFailed(error: Throwable) {
        if (isFinishing) return
        setProgressVisible(false)
        // Only an ApiError with code NO_CONNECTION gets its own message. Any other error, from the
        // API or not, shows the generic failure text.
        val message = if (error is ApiError && error.code == ApiError.Code.NO_CONNECTION) {
            R.string.ERROR_NO_CONNECTION
        } else {
            R.string.SET_PASSWORD_FAILED
        }
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The progress bar and the form swap visibility, so the form stays hidden while a request
     * runs.
     */
    private fun setProgressVisible(isVisible: Boolean) {
        binding.progressBar.setVisible(isVisible)
        binding.setPasswordForm.setVisible(!isVisible)
    }

    companion object {
        /**
         * The same key carries the eid in the start intent and in the result intent.
         */
        private const val NETWORK_EID = "NETWORK_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String): Intent =
            Intent(context, SetPasswordActivity::class.java).putExtra(NETWORK_EID, networkEid)
    }
}
