package com.vallelix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.DialogContentHiderBinding

/**
 * A full-screen, opaque dialog that covers the screen beneath it, showing only the network's name.
 * It is shown under a dialog that must be dealt with before the content may be seen.
 */
class ContentHiderDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because setStyle only takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogContentHiderBinding.inflate(inflater, container, false)
        // A null network name leaves the text empty.
        binding.contentHiderNetworkNameTextView.text = arguments?.getString(ARG_NETWORK_NAME)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, and setting its layout then makes it fill the
        // whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        @JvmField
        val TAG: String = ContentHiderDialogFragment::class.java.simpleName

        private const val ARG_NETWORK_NAME = "network_name"

        @JvmStatic
        fun getInstance(networkName: String?): ContentHiderDialogFragment =
            ContentHiderDialogFragment().apply {
                arguments = Bundle().apply { putString(ARG_NETWORK_NAME, networkName) }
            }
    }
}
