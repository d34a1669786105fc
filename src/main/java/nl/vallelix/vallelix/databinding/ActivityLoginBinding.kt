/*
 * Binds the login screen: a FrameLayout root around a scrolling form with email and password
 * fields, the login and forgot-password buttons, and a progress bar. Each field is bound twice,
 * once as its Material TextInputLayout and once as the TextInputEditText inside it. Errors and
 * hints go to the layout, while the text is read from the edit text.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_login.xml, written as the build tools would generate it.
 */
class ActivityLoginBinding private constructor(
    val root: FrameLayout,
    @JvmField val loginForm: ScrollView,
    @JvmField val emailTextInputLayout: TextInputLayout,
    @JvmField val emailEditText: TextInputEditText,
    @JvmField val passwordTextInputLayout: TextInputLayout,
    @JvmField val passwordEditText: TextInputEditText,
    @JvmField val loginButton: Button,
    @JvmField val forgotPasswordButton: Button,
    @JvmField val progressBar: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding {
            // The layout is inflated detached because inflating with attachToRoot true would
            // return the parent, which would then fail the FrameLayout cast in bind.
            val root = inflater.inflate(R.layout.activity_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * loginForm is the ScrollView, not the root, so hiding the form while progressBar shows
         * works on this field. The email and password pairs must stay in constructor order, since
         * both layouts and both edit texts share a type and a swap would still compile.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityLoginBinding =
            ActivityLoginBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.login_form),
                rootView.requireBoundView(R.id.email_text_input_layout),
                rootView.requireBoundView(R.id.email_edit_text),
                rootView.requireBoundView(R.id.password_text_input_layout),
                rootView.requireBoundView(R.id.password_edit_text),
                rootView.requireBoundView(R.id.login_button),
                rootView.requireBoundView(R.id.forgot_password_button),
                rootView.requireBoundView(R.id.progress_bar),
            )
    }
}
