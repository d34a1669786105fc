/*
 * Gives a set-password screen typed access to a scrolling form with new and confirm password
 * fields, each inside its own text input layout, plus a save button and a progress bar, all under
 * a FrameLayout root. Inflation and binding are split so that a view inflated elsewhere can still
 * be wrapped through bind. All lookups happen once, when the object is built.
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
 * View binding for layout/activity_set_password.xml, written as the build tools would generate it.
 */
class ActivitySetPasswordBinding private constructor(
    val root: FrameLayout,
    @JvmField val setPasswordForm: ScrollView,
    @JvmField val newPasswordTextInputLayout: TextInputLayout,
    @JvmField val newPasswordEditText: TextInputEditText,
    @JvmField val confirmPasswordTextInputLayout: TextInputLayout,
    @JvmField val confirmPasswordEditText: TextInputEditText,
    @JvmField val savePasswordButton: Button,
    @JvmField val progressBar: ProgressBar,
) {
    companion object {
        /**
         * Same as the three-argument inflate with a null parent and no attaching.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySetPasswordBinding = inflate(inflater, null, false)

        /**
         * Attaching is a separate step after inflation. If parent is null, attachToParent has no
         * effect.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySetPasswordBinding {
            val root = inflater.inflate(R.layout.activity_set_password, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each edit text and its surrounding layout is looked up on its own by id, so a layout
         * that drops either one fails here with a NullPointerException naming that id. A root that
         * is not a FrameLayout fails earlier with ClassCastException, since the cast is evaluated
         * first.
         */
        @JvmStatic
        fun bind(rootView: View): ActivitySetPasswordBinding =
            ActivitySetPasswordBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.set_password_form),
                rootView.requireBoundView(R.id.new_password_text_input_layout),
                rootView.requireBoundView(R.id.new_password_edit_text),
                rootView.requireBoundView(R.id.confirm_password_text_input_layout),
                rootView.requireBoundView(R.id.confirm_password_edit_text),
                rootView.requireBoundView(R.id.save_password_button),
                rootView.requireBoundView(R.id.progress_bar),
            )
    }
}
