/*
 * Gives a terms dialog typed access to its title and message texts, a progress bar, and decline
 * and accept buttons inside one LinearLayout. inflate creates the tree and calls bind. bind can
 * also wrap a view inflated elsewhere, as long as that view has the same root type and all five
 * ids.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/dialog_terms_of_service.xml, written as the build tools would generate it.
 */
class DialogTermsOfServiceBinding private constructor(
    val root: LinearLayout,
    @JvmField val termsTitleTextView: TextView,
    @JvmField val termsMessageTextView: TextView,
    @JvmField val termsProgressBar: ProgressBar,
    @JvmField val termsDeclineButton: Button,
    @JvmField val termsAcceptButton: Button,
) {
    companion object {
        /**
         * Inflates with a null parent and leaves the view detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogTermsOfServiceBinding = inflate(inflater, null, false)

        /**
         * The inflater is never asked to attach, so bind always gets this layout's own root.
         * Attaching to parent happens afterwards, and only on request.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogTermsOfServiceBinding {
            val root = inflater.inflate(R.layout.dialog_terms_of_service, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Lookups run title, message, progress bar, decline, accept; the first absent id stops
         * binding with a NullPointerException naming it.
         */
        @JvmStatic
        fun bind(rootView: View): DialogTermsOfServiceBinding =
            DialogTermsOfServiceBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.terms_title_text_view),
                rootView.requireBoundView(R.id.terms_message_text_view),
                rootView.requireBoundView(R.id.terms_progress_bar),
                rootView.requireBoundView(R.id.terms_decline_button),
                rootView.requireBoundView(R.id.terms_accept_button),
            )
    }
}
