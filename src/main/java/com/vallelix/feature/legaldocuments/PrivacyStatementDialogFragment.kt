package com.vallelix.feature.legaldocuments

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.util.SharedStorageUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.DialogPrivacyStatementBinding

/**
 * Shows a network's privacy statement. Accepting stores locally that this version was accepted,
 * closes the dialog and tells the hosting activity ([Companion.ResultHandler]) so it can go on with
 * the network.
 */
class PrivacyStatementDialogFragment : DialogFragment() {

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected before any view exists; sharedStorageUtils is needed only when the statement is
        // accepted.
        AndroidSupportInjection.inject(this)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogPrivacyStatementBinding.inflate(inflater, container, false)
        // The statement may be plain text or simple HTML; both render as text, links stay tappable.
        binding.privacyStatementTextView.text =
            HtmlCompat.fromHtml(requireArguments().getString(ARG_CONTENT).orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Without this, links from the HTML are drawn but do not respond to taps.
        binding.privacyStatementTextView.movementMethod = LinkMovementMethod.getInstance()
        binding.privacyStatementAcceptButton.setOnClickListener { accept() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Full width, with the height of the statement.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Back or a tap outside leaves the statement unaccepted; the activity hears nothing and the
     * dialog's back stack entry goes with it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        close()
    }

    private fun accept() {
        val arguments = requireArguments()
        val networkEid = arguments.getString(ARG_NETWORK_EID).orEmpty()
        // Stored before closing, so the activity's callback already finds this version accepted.
        // The version may be null.
        sharedStorageUtils.storePrivacyStatementAcceptedLocally(arguments.getString(ARG_VERSION))
        // Taken before close(), so the callback doesn't depend on the dialog still being attached.
        val resultHandler = activity as? ResultHandler
        close()
        resultHandler?.onPrivacyStatementDialogDismissed(networkEid)
    }

    /**
     * The activity adds this dialog in a back stack entry named [TAG]; popping that entry removes
     * the dialog without leaving the entry behind for a later back press.
     */
    private fun close() {
        val fragmentManager = parentFragmentManager
        val count = fragmentManager.backStackEntryCount
        // Popping is allowed only before the state is saved and only when this dialog's entry is
        // on top. Otherwise dismissAllowingStateLoss removes it without throwing.
        if (!fragmentManager.isStateSaved && count > 0 && fragmentManager.getBackStackEntryAt(count - 1).name == TAG) {
            fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmField
        val TAG: String = PrivacyStatementDialogFragment::class.java.simpleName

        private const val ARG_NETWORK_EID = "network_eid"
        private const val ARG_VERSION = "version"
        private const val ARG_CONTENT = "content"

        @JvmStatic
        fun getInstance(networkEid: String, privacyStatement: NetworkResponse.PrivacyStatement): PrivacyStatementDialogFragment =
            PrivacyStatementDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NETWORK_EID, networkEid)
                    putString(ARG_VERSION, privacyStatement.version)
                    // Without a text, the address of the statement is shown instead.
                    putString(ARG_CONTENT, privacyStatement.content ?: privacyStatement.url)
                }
            }

        /**
         * Implemented by the activity that shows the dialog; called once the privacy statement of
         * the network has been accepted.
         */
        interface ResultHandler {
            /**
             * Gets the eid the dialog was made for, or an empty string if the argument is missing.
             */
            fun onPrivacyStatementDialogDismissed(networkEid: String)
        }
    }
}
