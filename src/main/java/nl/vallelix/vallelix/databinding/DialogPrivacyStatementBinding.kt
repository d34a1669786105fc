/*
 * Wraps a privacy statement dialog's LinearLayout together with its text view and accept button.
 * Inflation and lookup are separate steps: inflate builds the tree, then bind finds the two
 * children by id and keeps them, throwing if the layout lacks either one.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/dialog_privacy_statement.xml, written as the build tools would generate it.
 */
class DialogPrivacyStatementBinding private constructor(
    val root: LinearLayout,
    @JvmField val privacyStatementTextView: TextView,
    @JvmField val privacyStatementAcceptButton: Button,
) {
    companion object {
        /**
         * Inflates with no parent and does not attach.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogPrivacyStatementBinding = inflate(inflater, null, false)

        /**
         * Adds the view to parent only when attachToParent is true and parent is non-null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogPrivacyStatementBinding {
            val root = inflater.inflate(R.layout.dialog_privacy_statement, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The text view is looked up before the button, so if both ids are missing, the error
         * names the text view.
         */
        @JvmStatic
        fun bind(rootView: View): DialogPrivacyStatementBinding =
            DialogPrivacyStatementBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.privacy_statement_text_view),
                rootView.requireBoundView(R.id.privacy_statement_accept_button),
            )
    }
}
