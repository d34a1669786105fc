/*
 * Shows a statement page that the user cannot leave with back, and lets them tick a checkbox and
 * accept it through LockoutViewModel. The network and user ids come from intent extras. onCreate
 * reads them, and onNewIntent replaces them and reloads the statement. Button clicks and checkbox
 * changes become view model calls. Each LockoutStatementState that comes back reaches onChanged,
 * which switches the progress, error and content views, passes errors to ErrorHandler and finishes
 * when closeActivity holds a value.
 */
package com.vallelix.feature.activitycontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.ActivityLockoutBinding

class LockoutActivity : AppCompatActivity(),
    Observer<LockoutStatementState> {
    private lateinit var binding: ActivityLockoutBinding

    private lateinit var viewModel: LockoutViewModel
    @Inject lateinit var viewModelsFactory: ViewModelProvider.Factory

    private lateinit var networkEid: String
    private lateinit var userEid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills viewModelsFactory before the view model is created below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityLockoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both extras are required, and the !! throws if the activity was started without the
        // intent built by getIntent.
        networkEid = intent.getStringExtra(NETWORK_EID)!!
        userEid = intent.getStringExtra(USER_EID)!!

        viewModel = ViewModelProvider(this, viewModelsFactory).get(LockoutViewModel::class.java)
        // The activity is both the lifecycle owner and the observer, so states arrive in
        // onChanged.
        viewModel.observeUiState(this, this)
        viewModel.loadStatement(networkEid)

        binding.lockoutStatementAcceptButton.setOnClickListener {
            viewModel.acceptStatement(networkEid, userEid)
        }

        binding.lockoutStatementRetryButton.setOnClickListener {
            viewModel.loadStatement(networkEid)
        }

        binding.lockoutStatementCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.readStatement(isChecked)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            networkEid = getStringExtra(NETWORK_EID)!!
            userEid = getStringExtra(USER_EID)!!
            viewModel.loadStatement(networkEid)
        }
    }

    /**
     * Back does nothing here, so the screen finishes itself only from onChanged.
     */
    override fun onBackPressed() {
        // ignore back press on this activity
    }

    override fun onChanged(state: LockoutStatementState?) {
        state ?: return
        with(binding) {
            horizontalProgressBar.horizontalProgressBar.setVisible(state.isContentLoading)
            lockoutErrorGroup.setVisible(state.showErrorLayout)
            lockoutContentGroup.setVisible(!state.showErrorLayout)

            // error and closeActivity are read through get(state) and acted on only when the
            // result is non-null.
            state.error.get(state)?.let {
                ErrorHandler.handleError(this@LockoutActivity, it)
            }

            state.content?.apply {
                lockoutStatementWebview.loadUrl(statementUrl)
                lockoutStatementCheckbox.text = statementInformationText
            }

            // A running accept call keeps the button disabled whatever the enabled flag says; for
            // example, loading true and enabled true gives a disabled button.
            lockoutStatementAcceptButton.isEnabled =
                if (state.isAcceptStatementLoading) false else state.isAcceptStatementButtonEnabled
            // Retry stays disabled while the statement content is loading.
            lockoutStatementRetryButton.isEnabled = !state.isContentLoading

            if (state.closeActivity.get(state) != null) {
                finish()
            }
        }
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val USER_EID = "USER_EID"

        /**
         * Builds the intent carrying both extras that onCreate and onNewIntent require.
         */
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, userEid: String): Intent =
            Intent(context, LockoutActivity::class.java).putExtra(NETWORK_EID, networkEid)
                .putExtra(USER_EID, userEid)
    }
}
