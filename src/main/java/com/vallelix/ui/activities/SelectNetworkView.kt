/*
 * Declares the callbacks a network-selection presenter uses to drive its screen. They cover
 * listing networks or an empty state, opening the timeline, password setup, terms and privacy
 * dialogs, error and retry states, a loader and logging out; the interface itself holds no state.
 */
package com.vallelix.ui.activities

import com.vallelix.module.data.model.api.response.NetworkResponse

/**
 * The screen [SelectNetworkPresenter] drives while it is bound.
 */
interface SelectNetworkView {
    fun storeNetworkCount(networks: List<NetworkResponse>)

    fun showNetworks(networks: List<NetworkResponse>)

    fun showNoNetworks()

    fun updateNetworkColors(network: NetworkResponse)

    fun logOut()

    fun navigateUp()

    fun openTimeline(networkEid: String)

    fun openSetPasswordActivity(network: NetworkResponse)

    fun storePendingTermsAvailable()

    fun displayTermsDialog(network: NetworkResponse)

    fun displayPrivacyDialog(network: NetworkResponse)

    fun showRetryLayout()

    fun showConnectionError()

    fun showAuthenticationError()

    fun setLoadingVisible(visible: Boolean)

    fun hasCallingActivity(): Boolean
}
