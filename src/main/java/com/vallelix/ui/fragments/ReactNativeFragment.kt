package com.vallelix.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.vallelix.VallelixApplication
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.activities.ActivityConfigurationReceiver
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.view.FabState
import com.vallelix.util.SharedStorageUtils
import nl.vallelix.partspoint.R

/**
 * Hosts a React screen named by its arguments. The engine here is a plain stand-in that runs no
 * JavaScript: the events sent to the React side are kept in [emittedEvents], in order.
 */
class ReactNativeFragment : Fragment() {

    private var receiver: ActivityConfigurationReceiver? = null

    /** Events for the React side, as (name, user eids). */
    val emittedEvents = mutableListOf<Pair<String, List<String?>>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FrameLayout(inflater.context)

    /** The React side configures its host screen: the inbox shows its new-conversation button. */
    fun onUpdateRequired(receiver: ActivityConfigurationReceiver) {
        this.receiver = receiver
        // Answers as soon as the host asks, so the inbox title and new-conversation button appear
        // at once.
        receiver.update(ActivityConfiguration(getString(R.string.INBOX_TITLE), 0f, FabState.Shown(listOf(FAB_NEW_CONVERSATION)), false, false))
    }

    fun onFabClicked(fabActionName: String) {
        // Any other action name is ignored.
        if (fabActionName == FAB_NEW_CONVERSATION) openStartConversationActivity()
    }

    fun emitStartConversationEvent(userEids: ArrayList<String?>) {
        // toList copies the list, so later changes to the caller's ArrayList do not alter the
        // recorded event.
        emittedEvents += EVENT_START_CONVERSATION to userEids.toList()
    }

    /** Picks the one user to start a conversation with, in the given network or else the current one. */
    fun openStartConversationActivity() {
        // The argument wins. Without it the stored current network is used, and with neither,
        // nothing opens.
        val networkEid = requireArguments().getString(NETWORK_EID)
            ?: SharedStorageUtils(VallelixApplication.getAppComponent().preferences).networkEid ?: return
        // Exactly one user is picked, though the result still comes back as a list.
        startActivityForResult(SelectUsersActivity.newIntent(requireContext(), networkEid, selectMultiple = false), REQUEST_START_CONVERSATION)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request emits. A cancelled pick or a missing list emits
        // nothing.
        if (requestCode == REQUEST_START_CONVERSATION && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS)?.let { emitStartConversationEvent(ArrayList(it)) }
        }
    }

    companion object {
        const val NETWORK_EID = "networkEid"
        const val EVENT_START_CONVERSATION = "startConversation"
        const val FAB_NEW_CONVERSATION = "newConversation"
        private const val REQUEST_START_CONVERSATION = 110

        fun newInstance(arguments: Bundle) = ReactNativeFragment().apply { this.arguments = arguments }
    }
}
