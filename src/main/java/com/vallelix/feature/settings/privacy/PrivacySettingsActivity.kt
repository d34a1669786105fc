/*
 * Screen for two privacy switches of one network. It reads the network id from the start intent
 * and asks the view model to load settings only on a fresh start. It then redraws from each
 * PrivacySettingsState it observes. User toggles reach the view model through the two listener
 * fields, while rendering sets the switches through ViewUtils.setCheckedSilently with the matching
 * listener.
 */
package com.vallelix.feature.settings.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.ViewUtils
import com.vallelix.ui.state.UiStateRender
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.privacy.PrivacySettingsState

import dagger.android.AndroidInjection

import javax.inject.Inject

import nl.vallelix.vallelix.databinding.ActivityPrivacySettingsBinding
import nl.vallelix.vallelix.databinding.ViewMergedHorizontalProgressBarBinding

class PrivacySettingsActivity : AppCompatActivity(), UiStateRender<PrivacySettingsState>,
    Observer<PrivacySettingsState> {

    companion object {

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String): Intent {
            // onCreate reads this extra back with !!, so callers must supply it or startup throws.
            return Intent(context, PrivacySettingsActivity::class.java).putExtra("NETWORK_EID", networkEid)
        }
    }

    private lateinit var binding: ActivityPrivacySettingsBinding
    private lateinit var progressBinding: ViewMergedHorizontalProgressBarBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PrivacySettingsViewModel
    private lateinit var networkEid: String

    /**
     * Kept in a field so onChanged can hand the same instance to setCheckedSilently.
     */
    private val showEmailListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.updateShareEmail(networkEid, isChecked)
    }

    private val shareUsageDataListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.updateShareUsageData(networkEid, isChecked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacySettingsBinding.inflate(layoutInflater)
        progressBinding = ViewMergedHorizontalProgressBarBinding.bind(binding.root)
        setContentView(binding.root)

        AndroidInjection.inject(this)

        NetworkColorUtils.setDefaultProgressBarColor(progressBinding.horizontalProgressBar)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        networkEid = intent.getStringExtra("NETWORK_EID")!!

        // Obtained through ViewModelProvider for this activity, so a recreated activity gets the
        // same view model back. observeUiState registers this activity as the observer.
        viewModel = ViewModelProvider(this, viewModelFactory)[PrivacySettingsViewModel::class.java]
        viewModel.observeUiState(this, this)

        // After recreation the kept view model is reused rather than reloaded.
        if (savedInstanceState == null) {
            viewModel.loadSettings(networkEid)
        }

        // Attached last, once viewModel and networkEid are set, since both listeners use them.
        binding.shareEmailSwitch.setOnCheckedChangeListener(showEmailListener)
        binding.shareUsageDataSwitch.setOnCheckedChangeListener(shareUsageDataListener)
    }

    override fun onChanged(state: PrivacySettingsState?) {
        // A null state is ignored and leaves the screen unchanged.
        if (state == null) return

        ViewUtils.setVisible(progressBinding.horizontalProgressBar, state.isLoading)

        // UNKNOWN disables the switch, and since only CHECKED shows it on, an UNKNOWN status
        // appears as a disabled, unchecked switch.
        binding.shareEmailSwitch.isEnabled = state.shareEmailStatus != PrivacySettingsState.CheckedStatus.UNKNOWN
        ViewUtils.setCheckedSilently(
            binding.shareEmailSwitch,
            state.shareEmailStatus == PrivacySettingsState.CheckedStatus.CHECKED, showEmailListener
        )

        // When showShareUsageData is false the row is hidden, but its switch state is still
        // updated below.
        ViewUtils.setVisible(binding.shareUsageDataLinearLayout, state.showShareUsageData)
        binding.shareUsageDataSwitch.isEnabled =
            state.shareUsageDataStatus != PrivacySettingsState.CheckedStatus.UNKNOWN
        ViewUtils.setCheckedSilently(
            binding.shareUsageDataSwitch,
            state.shareUsageDataStatus == PrivacySettingsState.CheckedStatus.CHECKED, shareUsageDataListener
        )

        // Only a non-null value returned by error.get(state) is passed to ErrorHandler.
        state.error.get(state)?.let { ErrorHandler.handleError(this, it) }
    }
}
