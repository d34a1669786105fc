/*
 * Shows the user a list of networks to pick from and acts as the view for an injected presenter.
 * The presenter decides when to load, redirect or ask for preconditions, and it calls the view
 * methods here to show the list, a retry layout, errors or dialogs. It is bound in onStart and
 * unbound in onStop. Preconditions report back through onActivityResult or the privacy dialog's
 * dismiss callback, and both pass the network eid to onPreconditionResult. Picking a network ends
 * in openTimeline, which stores the eid, starts the main screen and finishes this one.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallelix.VallelixApplication
import com.vallelix.controller.adapter.NetworkListAdapter
import com.vallelix.extensions.emptyToNull
import com.vallelix.feature.legaldocuments.PrivacyStatementDialogFragment
import com.vallelix.feature.legaldocuments.TosDialogFragment
import com.vallelix.feature.password.SetPasswordActivity
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.service.NavigationService
import com.vallelix.ui.fragments.ContentHiderDialogFragment
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.NetworkUtils
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivitySelectNetworkBinding
import nl.vallelix.vallelix.databinding.ViewMergedHorizontalProgressBarBinding

class SelectNetworkActivity : AppCompatActivity(), SelectNetworkView,
    PrivacyStatementDialogFragment.Companion.ResultHandler {

    @Inject
    lateinit var presenter: SelectNetworkPresenter

    @Inject
    lateinit var navigationService: NavigationService

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var binding: ActivitySelectNetworkBinding
    private lateinit var progressBinding: ViewMergedHorizontalProgressBarBinding
    private var adapter: NetworkListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the @Inject fields are set before any later
        // step in this method uses the presenter.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        binding = ActivitySelectNetworkBinding.inflate(this.layoutInflater)
        // The progress bar is bound from the same root view, because its layout is merged into the
        // activity layout rather than inflated on its own.
        progressBinding = ViewMergedHorizontalProgressBarBinding.bind(binding.root)

        setContentView(binding.root)
        // This defaults to true when the extra is absent, for example when the intent was not
        // built with getStartIntent.
        val enableAutoRedirect = intent.getBooleanExtra(ENABLE_AUTO_REDIRECT, true)
        presenter.setProperties(enableAutoRedirect)
        initToolbar()
        NetworkColorUtils.setDefaultProgressBarColor(progressBinding.horizontalProgressBar)
        binding.networksRecyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        binding.networksRecyclerView.layoutManager = linearLayoutManager
        binding.retryInclude.retryLayout.setOnClickListener { presenter.onRetryClicked() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.select_network_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        return true
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    /**
     * Returning true marks the item as handled. Other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_logout -> {
            presenter.onLogoutClicked()
            true
        }
        android.R.id.home -> {
            presenter.onHomeClicked()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for these three request codes that carry data are forwarded. 931
        // is the code used by openSetPasswordActivity. A result without a NETWORK_EID extra is
        // ignored.
        if (resultCode == Activity.RESULT_OK &&
            (
                requestCode == 701 ||
                    requestCode == 702 ||
                    requestCode == 931
                ) &&
            data != null
        ) {
            data.getStringExtra("NETWORK_EID")?.let {
                presenter.onPreconditionResult(it)
            }
        }
    }

    /**
     * The privacy dialog is a fragment, not an activity, so it reports its result through this
     * callback rather than onActivityResult.
     */
    override fun onPrivacyStatementDialogDismissed(networkEid: String) {
        presenter.onPreconditionResult(networkEid)
    }

    /**
     * Only the eid is passed on, so the presenter looks the network up by its eid.
     */
    fun onNetworkSelected(network: NetworkResponse) {
        presenter.onNetworkSelected(network.eid)
    }

    override fun storeNetworkCount(networks: List<NetworkResponse>) {
        sharedStorageUtils.storeNetworkCount(networks.size)
    }

    override fun showNetworks(networks: List<NetworkResponse>) {
        // Each call builds a new adapter that replaces the previous one, and it hides the retry
        // layout.
        adapter = NetworkListAdapter(this, networks)
        binding.networksRecyclerView.adapter = adapter
        binding.networksRecyclerView.visibility = View.VISIBLE
        binding.retryInclude.retryLayout.visibility = View.GONE
    }

    /**
     * This only shows a toast. The visibility of the list and the retry layout is left as it was.
     */
    override fun showNoNetworks() = Toast.makeText(this, R.string.SELECT_NETWORK_NO_NETWORK, Toast.LENGTH_LONG).show()

    override fun updateNetworkColors(network: NetworkResponse) {
        NetworkColors.getInstance().updateColorsFromTheme(network.theme)
    }

    override fun logOut() = navigationService.logOut()

    override fun navigateUp() = NavUtils.navigateUpFromSameTask(this)

    /**
     * The activity is finished, so pressing back from the main screen does not return here.
     */
    override fun openTimeline(networkEid: String) {
        navigationService.setNetworkEidAndClearState(networkEid)
        startActivity(MainActivity.getStartIntent(this))
        finish()
    }

    override fun openSetPasswordActivity(network: NetworkResponse) {
        startActivityForResult(SetPasswordActivity.getStartIntent(this, network.eid), 931)
    }

    /**
     * The flag is written to the app-wide preferences. This screen never clears it.
     */
    override fun storePendingTermsAvailable() {
        VallelixApplication.getAppComponent().preferences.edit().putBoolean("has_pending_terms", true).apply()
    }

    override fun displayTermsDialog(network: NetworkResponse) {
        // A null or empty terms name falls back to the default terms title.
        val termsTitle: String = emptyToNull(network.terms?.name) ?: getString(R.string.SETTINGS_TERMS_CONDITIONS_TITLE)

        // The non-cancelable content hider is shown before the terms dialog, so it sits beneath it
        // until the dismiss listener removes it.
        val contentHiderFragment = ContentHiderDialogFragment.getInstance(network.name)
        contentHiderFragment.isCancelable = false
        contentHiderFragment.show(supportFragmentManager, ContentHiderDialogFragment.TAG)

        val tosDialog = TosDialogFragment.getInstance(network.eid, network.name, termsTitle, false)
        tosDialog.isCancelable = false
        // Removes the content hider once the terms dialog goes away
        tosDialog.setTosDialogDismissListener { contentHiderFragment.dismiss() }
        tosDialog.show(supportFragmentManager, TosDialogFragment.TAG)
    }

    override fun displayPrivacyDialog(network: NetworkResponse) {
        // Without privacy text no dialog is shown, and onPreconditionResult is not reached through
        // this path.
        val privacyStatementText = network.privacyStatement ?: return
        val dialog = PrivacyStatementDialogFragment.getInstance(network.eid, privacyStatementText)
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved. In that case the transaction may be lost on restore.
        supportFragmentManager
            .beginTransaction()
            .add(dialog, PrivacyStatementDialogFragment.TAG)
            .addToBackStack(PrivacyStatementDialogFragment.TAG)
            .commitAllowingStateLoss()
    }

    override fun showRetryLayout() {
        // The retry layout replaces the list only when no items are shown. A list that already has
        // items stays visible and nothing changes.
        if (adapter == null || adapter!!.itemCount == 0) {
            binding.networksRecyclerView.visibility = View.GONE
            binding.retryInclude.retryLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The snackbar's action reloads the networks through the presenter.
     */
    override fun showConnectionError() =
        NetworkUtils.showNoConnectionSnackbar(this) { presenter.loadNetworks() }

    override fun showAuthenticationError() =
        Toast.makeText(applicationContext, getString(R.string.ERROR_SESSION_EXPIRED), Toast.LENGTH_LONG).show()

    /**
     * The retry layout is hidden whether loading is shown or hidden.
     */
    override fun setLoadingVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        progressBinding.horizontalProgressBar.visibility = visibility
        binding.retryInclude.retryLayout.visibility = View.GONE
    }

    /**
     * callingActivity is non-null only when this screen was started for a result.
     */
    override fun hasCallingActivity() = callingActivity != null

    private fun initToolbar() {
        binding.toolbar.setTitle(R.string.SELECT_NETWORK_ACTIVITY_TITLE)
        setSupportActionBar(binding.toolbar)
        // The up arrow is shown only when there is a calling activity to return to.
        if (hasCallingActivity()) {
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
    }

    companion object {
        private const val ENABLE_AUTO_REDIRECT = "enable_auto_redirect"

        @JvmStatic
        fun getStartIntent(context: Context, enableAutoRedirect: Boolean, clearTask: Boolean = true): Intent {
            return Intent(context, SelectNetworkActivity::class.java).apply {
                putExtra(ENABLE_AUTO_REDIRECT, enableAutoRedirect)

                if (clearTask) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
        }
    }
}
