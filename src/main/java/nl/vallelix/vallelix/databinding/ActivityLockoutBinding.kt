/*
 * Binds the lockout screen, which has two groups the caller can switch between. The content group
 * holds a WebView statement, a checkbox and an accept button. The error group holds a retry
 * button. A horizontal progress bar comes through a nested binding. All views are resolved once in
 * bind, from the LinearLayout root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_lockout.xml, written as the build tools would generate it.
 */
class ActivityLockoutBinding private constructor(
    val root: LinearLayout,
    @JvmField val lockoutContentGroup: LinearLayout,
    @JvmField val lockoutStatementWebview: WebView,
    @JvmField val lockoutStatementCheckbox: CheckBox,
    @JvmField val lockoutStatementAcceptButton: Button,
    @JvmField val lockoutErrorGroup: LinearLayout,
    @JvmField val lockoutStatementRetryButton: Button,
    @JvmField val horizontalProgressBar: ViewMergedHorizontalProgressBarBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLockoutBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLockoutBinding {
            // The layout is inflated detached so that bind can cast the returned view to
            // LinearLayout; attaching to a non-null parent follows only when asked.
            val root = inflater.inflate(R.layout.activity_lockout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * ViewMergedHorizontalProgressBarBinding.bind receives rootView itself rather than a view
         * looked up by id. That means the progress-bar binding works on the whole screen's tree,
         * unlike the retry bindings of other screens, which get one found view. The two groups are
         * bound as separate fields, so each can be shown or hidden on its own.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityLockoutBinding =
            ActivityLockoutBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.lockout_content_group),
                rootView.requireBoundView(R.id.lockout_statement_webview),
                rootView.requireBoundView(R.id.lockout_statement_checkbox),
                rootView.requireBoundView(R.id.lockout_statement_accept_button),
                rootView.requireBoundView(R.id.lockout_error_group),
                rootView.requireBoundView(R.id.lockout_statement_retry_button),
                ViewMergedHorizontalProgressBarBinding.bind(rootView),
            )
    }
}
