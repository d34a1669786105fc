package com.vallelix.service

import android.content.Context
import android.content.Intent
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.activities.LoginActivity

/**
 * App-wide moves between the signed-out, network-selection and in-network states.
 */
class NavigationService(
    private val context: Context,
    private val authRepository: AuthRepository,
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val dbHandler: IDBHandler
) {
    /**
     * Ends the session and shows the login screen in a fresh task.
     */
    fun logOut() {
        // Signed out first, so the login screen starts without a session.
        authRepository.logOut()
        // NEW_TASK is needed to start from a non-activity context. With CLEAR_TASK it drops the
        // app's task, so Back cannot return to signed-in screens.
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Makes the network active; switching to another network first drops what was cached for the
     * previous one.
     */
    fun setNetworkEidAndClearState(networkEid: String) {
        // Only messages, events, groups, group types and apps are dropped. Users, networks, menus,
        // tasks and comments stay.
        if (networkRepositoryRx.getActiveNetworkEid() != networkEid) {
            dbHandler.clearAllMessages()
            dbHandler.clearAllEvents()
            dbHandler.clearGroups()
            dbHandler.clearAllGroupTypes()
            dbHandler.clearAllApps()
        }
        // Set after the clearing, so observers of the active network read the emptied tables.
        networkRepositoryRx.setActiveNetworkEid(networkEid)
    }
}
