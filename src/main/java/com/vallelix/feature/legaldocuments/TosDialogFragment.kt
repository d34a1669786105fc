package com.vallelix.feature.legaldocuments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.repository.network.NetworkRepository
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.DialogTermsOfServiceBinding

/**
 * Asks the user to accept a network's terms and conditions. Once the server has recorded the
 * acceptance the dialog closes and hands the network eid to the hosting activity through
 * [PrivacyStatementDialogFragment.Companion.ResultHandler], the activity's callback for a handled
 * precondition, so the network is selected again. Declining only closes the dialog.
 *
 * In read-only mode the terms are only shown, with a Close button.
 */
class TosDialogFragment : DialogFragment() {

    @Inject
    lateinit var networkRepository: NetworkRepository

    /**
     * Nulled in onDestroyView. A late server answer then finds no views to update.
     */
    private var binding: DialogTermsOfServiceBinding? = null

    /**
     * Held only in a field: after the fragment is recreated it is null until set again.
     */
    private var tosDialogDismissListener: (() -> Unit)? = null

    /** Set when the terms were accepted while the state was saved; the dialog closes on resume. */
    private var dismissOnResume = false

    private val networkEid: String get() = requireArguments().getString(ARG_NETWORK_EID).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val networkName = arguments.getString(ARG_NETWORK_NAME).orEmpty()
        val termsTitle = arguments.getString(ARG_TERMS_TITLE).orEmpty()
        val isReadOnly = arguments.getBoolean(ARG_READ_ONLY)

        val binding = DialogTermsOfServiceBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.termsTitleTextView.text = termsTitle
        binding.termsMessageTextView.text = getString(
            if (isReadOnly) R.string.TERMS_DIALOG_MESSAGE_READ_ONLY else R.string.TERMS_DIALOG_MESSAGE,
            networkName,
            termsTitle
        )
        // Read-only hides Accept and relabels Decline as Close; both only dismiss.
        binding.termsAcceptButton.setVisible(!isReadOnly)
        binding.termsAcceptButton.setOnClickListener { acceptTerms() }
        binding.termsDeclineButton.setText(if (isReadOnly) R.string.ACTION_CLOSE else R.string.ACTION_DECLINE)
        binding.termsDeclineButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onResume() {
        super.onResume()
        if (dismissOnResume) {
            // Cleared first so a later resume does not dismiss again.
            dismissOnResume = false
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        tosDialogDismissListener?.invoke()
    }

    /**
     * The listener runs whenever the dialog goes away, whether the terms were accepted or not.
     */
    fun setTosDialogDismissListener(listener: () -> Unit) {
        tosDialogDismissListener = listener
    }

    private fun acceptTerms() {
        // Both buttons stay disabled while the request runs, so the terms can't be accepted twice
        // or declined halfway.
        setAccepting(true)
        // Captured now, so the answer reports the network that was asked for.
        val eid = networkEid
        networkRepository.acceptTerms(
            eid,
            { onTermsAccepted(eid) },
            { error: Throwable -> onAcceptFailed(error) }
        )
    }

    private fun onTermsAccepted(networkEid: String) {
        // The answer may come after the dialog is gone. Then nothing is reported or shown.
        if (!isAdded) return
        (activity as? PrivacyStatementDialogFragment.Companion.ResultHandler)?.onPrivacyStatementDialogDismissed(networkEid)
        // dismiss() after the state is saved would throw. The dialog waits for onResume instead;
        // the activity has already been told.
        if (isStateSaved) {
            dismissOnResume = true
        } else {
            dismiss()
        }
    }

    private fun onAcceptFailed(error: Throwable) {
        if (!isAdded) return
        setAccepting(false)
        // Only a lost connection gets its own message. Every other failure, from the API or not,
        // shows the generic one.
        val message = if (error is ApiError && error.code == ApiError.Code.NO_CONNECTION) {
            R.string.ERROR_NO_CONNECTION
        } else {
            R.string.TERMS_DIALOG_ACCEPT_FAILED
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    private fun setAccepting(isAccepting: Boolean) {
        binding?.apply {
            termsProgressBar.setVisible(isAccepting)
            termsAcceptButton.isEnabled = !isAccepting
            termsDeclineButton.isEnabled = !isAccepting
        }
    }

    companion object {
        @JvmField
        val TAG: String = TosDialogFragment::class.java.simpleName

        private const val ARG_NETWORK_EID = "network_eid"
        private const val ARG_NETWORK_NAME = "network_name"
        private const val ARG_TERMS_TITLE = "terms_title"
        private const val ARG_READ_ONLY = "read_only"

        @JvmStatic
        fun getInstance(networkEid: String, networkName: String?, termsTitle: String, isReadOnly: Boolean): TosDialogFragment =
            TosDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NETWORK_EID, networkEid)
                    putString(ARG_NETWORK_NAME, networkName)
                    putString(ARG_TERMS_TITLE, termsTitle)
                    putBoolean(ARG_READ_ONLY, isReadOnly)
                }
            }
    }
}
