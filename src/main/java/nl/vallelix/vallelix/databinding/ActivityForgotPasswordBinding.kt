/*
 * Binds the forgot-password screen. It has a FrameLayout root holding a scroll view with the email
 * field, the reset and back-to-login buttons, and a progress bar. The email field is an
 * AutoCompleteTextView inside a Material TextInputLayout, and the two are bound as separate
 * fields. Hint and error display go through emailTextInputLayout, while the typed address is read
 * from emailTextView.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import com.google.android.material.textfield.TextInputLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_forgot_password.xml, written as the build tools would generate it.
 */
class ActivityForgotPasswordBinding private constructor(
    val root: FrameLayout,
    @JvmField val scrollView: ScrollView,
    @JvmField val emailTextInputLayout: TextInputLayout,
    @JvmField val emailTextView: AutoCompleteTextView,
    @JvmField val resetPasswordButton: Button,
    @JvmField val backToLoginButtonView: Button,
    @JvmField val progressBar: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityForgotPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityForgotPasswordBinding {
            // The layout is inflated detached because LayoutInflater would otherwise return the
            // parent, which is not the FrameLayout that bind casts.
            val root = inflater.inflate(R.layout.activity_forgot_password, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout, unlike the LinearLayout roots of most screens here, so
         * handing bind the root of another layout fails at the cast.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityForgotPasswordBinding =
            ActivityForgotPasswordBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.scroll_view),
                rootView.requireBoundView(R.id.email_text_input_layout),
                rootView.requireBoundView(R.id.email_text_view),
                rootView.requireBoundView(R.id.reset_password_button),
                rootView.requireBoundView(R.id.back_to_login_button_view),
                rootView.requireBoundView(R.id.progress_bar),
            )
    }
}
