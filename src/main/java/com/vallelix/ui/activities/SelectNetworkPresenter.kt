/*
 * Loads the networks available to the bound view and opens the chosen one. After a network is
 * fetched, the presenter routes to the set-password screen, the terms dialog, the privacy dialog
 * or the timeline, depending on which precondition the network still has pending. The presenter is
 * shared across view binds: it keeps whether the first load finished, whether a selection request
 * is running, and a network eid that arrived while no view was bound. Call setProperties before
 * bind so that the first load sees the auto-redirect flag.
 */
package com.vallelix.ui.activities

import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.module.data.model.error.AuthenticationError
import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils

class SelectNetworkPresenter(
    private val networkRepository: NetworkRepository,
    private val sharedStorageUtils: SharedStorageUtils,
    private val logger: Logger,
    private val analyticsWrapper: AnalyticsWrapper,
    private val lockoutRepository: LockoutRepository,
) {

    private var view: SelectNetworkView? = null

    /**
     * Set only by setProperties and read only when a network list arrives, so it has no effect on
     * a load that has already finished.
     */
    private var isAutoRedirectEnabled = false

    /**
     * Becomes true in either getNetworks callback, but only when a view is still bound then. Until
     * that happens, every bind triggers a new load.
     */
    private var isInitialized = false
    /**
     * Blocks a second getNetwork call while one is still running. Both callbacks clear it, even
     * when the view has gone in the meantime.
     */
    private var isInteractionEnabled = true

    /**
     * Network eid from onPreconditionResult that arrived while no view was bound. The next bind
     * selects it once the presenter is initialized, and forgets it.
     */
    private var networkEidToSelect: String? = null

    fun setProperties(isAutoRedirectEnabled: Boolean) {
        this.isAutoRedirectEnabled = isAutoRedirectEnabled
    }

    fun bind(view: SelectNetworkView) {
        this.view = view
        logger.tag = "SelectNetworkPresenter"
        // Only the first binds load the list. Once loaded, a rebind keeps the current screen and
        // only selects any eid that was stored while unbound.
        if (!isInitialized) {
            loadNetworks()
        } else {
            // a precondition result may have arrived while no view was bound
            networkEidToSelect?.let { networkEid ->
                networkEidToSelect = null
                onNetworkSelected(networkEid)
            }
        }
    }

    fun unbind() {
        view = null
    }

    fun onRetryClicked() {
        loadNetworks()
    }

    fun onHomeClicked() {
        view?.navigateUp()
    }

    fun onLogoutClicked() {
        view?.logOut()
    }

    fun loadNetworks() {
        // With no view, nothing is requested. Each callback reads the view again because it may
        // have been unbound in between; if it is gone, isInitialized stays false, so the next bind
        // loads again.
        val viewLocal = view ?: return
        viewLocal.setLoadingVisible(true)
        networkRepository.getNetworks({ networks ->
            val viewLocalLoaded = view ?: return@getNetworks
            isInitialized = true
            viewLocalLoaded.setLoadingVisible(false)
            onNetworksLoaded(viewLocalLoaded, networks)
        }, { error ->
            val viewLocalError = view ?: return@getNetworks
            isInitialized = true
            viewLocalError.setLoadingVisible(false)
            handleError(error)
        })
    }

    fun onNetworkSelected(selectedNetworkEid: String) {
        val viewLocal = view ?: return

        // Drops a selection while an earlier one is still waiting for its network.
        if (!isInteractionEnabled) return

        viewLocal.setLoadingVisible(true)
        isInteractionEnabled = false
        networkRepository.getNetwork(selectedNetworkEid, { network ->
            isInteractionEnabled = true
            // The analytics data and lockout state are reset before the view check, so both are
            // cleared on every successful fetch, even if the view is no longer bound.
            resetKviData()
            lockoutRepository.reset()
            val viewLocalLoaded = view ?: return@getNetwork
            viewLocalLoaded.setLoadingVisible(false)
            onSelectedNetworkLoaded(viewLocalLoaded, network)
        }, { error ->
            isInteractionEnabled = true
            val latestView = view ?: return@getNetwork
            latestView.setLoadingVisible(false)
            handleError(error)
        })
    }

    private fun resetKviData() {
        analyticsWrapper.clearAll()
    }

    /**
     * Called once the pending preconditions of a network have been handled.
     * Selects the network right away when a view is bound, otherwise remembers it until [bind].
     */
    fun onPreconditionResult(networkEid: String) {
        view?.let {
            onNetworkSelected(networkEid)
        } ?: run {
            // no view is bound yet, bind() will select the network
            networkEidToSelect = networkEid
        }
    }

    private fun onNetworksLoaded(view: SelectNetworkView, networks: List<NetworkResponse>) {
        view.storeNetworkCount(networks)
        view.showNetworks(networks)
        if (networks.isEmpty()) {
            view.showNoNetworks()
        } else if (shouldAutoRedirect(view, networks)) {
            onNetworkSelected(networks[0].eid)
        }
    }

    private fun shouldAutoRedirect(view: SelectNetworkView, networks: List<NetworkResponse>): Boolean {
        return isAutoRedirectEnabled && networks.size == 1 && !view.hasCallingActivity()
    }

    private fun onSelectedNetworkLoaded(view: SelectNetworkView, selectedNetwork: NetworkResponse) {
        view.updateNetworkColors(selectedNetwork)
        // The checks run in a fixed order: temporary password, then terms, then privacy statement.
        // A network with several pending preconditions acts only on the first match.
        when {
            hasResetTemporaryPasswordPrecondition(selectedNetwork) -> view.openSetPasswordActivity(selectedNetwork)
            hasTermsAndConditionsPrecondition(selectedNetwork) -> {
                view.storePendingTermsAvailable()
                view.displayTermsDialog(selectedNetwork)
            }
            hasPrivacyStatementPrecondition(selectedNetwork) -> {
                // If the privacy statement is already accepted locally, the dialog is skipped and
                // the timeline opens directly.
                if (!isPrivacyStatementAcceptedLocally(selectedNetwork)) {
                    view.displayPrivacyDialog(selectedNetwork)
                } else {
                    view.openTimeline(selectedNetwork.eid)
                }
            }
            else -> {
                view.openTimeline(selectedNetwork.eid)
            }
        }
    }

    private fun handleError(error: Throwable) {
        // INVALID_TOKEN and INVALID_GRANT both show an authentication error and log out. A missing
        // connection only shows a message and is not reported. Every other error is reported and
        // shows the retry layout.
        if (error is ApiError) {
            when (error.code) {
                ApiError.Code.NO_CONNECTION -> {
                    view?.showConnectionError()
                }
                ApiError.Code.INVALID_TOKEN -> {
                    view?.showAuthenticationError()
                    view?.logOut()
                }
                else -> {
                    logger.report(throwable = error)
                    view?.showRetryLayout()
                }
            }
        } else if (error is AuthenticationError && error.error == AuthenticationError.Type.INVALID_GRANT) {
            view?.showAuthenticationError()
            view?.logOut()
        } else {
            logger.report(throwable = error)
            view?.showRetryLayout()
        }
    }

    private fun hasTermsAndConditionsPrecondition(response: NetworkResponse): Boolean {
        return response.endUserMetaData.pendingTermsAndConditionsPrecondition != null
    }

    private fun hasPrivacyStatementPrecondition(response: NetworkResponse): Boolean {
        return response.endUserMetaData.pendingPrivacyStatementPrecondition != null
    }

    private fun hasResetTemporaryPasswordPrecondition(response: NetworkResponse): Boolean {
        return response.endUserMetaData.resetTemporaryPasswordPrecondition != null
    }

    private fun isPrivacyStatementAcceptedLocally(response: NetworkResponse): Boolean {
        // The version is null when the network has no privacy statement. The storage check decides
        // what a null version means.
        val version = if (response.privacyStatement != null) response.privacyStatement!!.version else null
        return sharedStorageUtils.isPrivacyStatementAcceptedLocally(version)
    }
}
