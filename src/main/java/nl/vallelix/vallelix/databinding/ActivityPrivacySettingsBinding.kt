/*
 * Binds the privacy settings screen: a toolbar and two SwitchCompat toggles, one for sharing email
 * and one for sharing usage data. The usage-data switch also has its surrounding LinearLayout row
 * bound. All views are resolved once by bind from the LinearLayout root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_privacy_settings.xml, written as the build tools would generate it.
 */
class ActivityPrivacySettingsBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val shareEmailSwitch: SwitchCompat,
    @JvmField val shareUsageDataLinearLayout: LinearLayout,
    @JvmField val shareUsageDataSwitch: SwitchCompat,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPrivacySettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPrivacySettingsBinding {
            // The layout is inflated detached so that bind receives the LinearLayout root rather
            // than the parent.
            val root = inflater.inflate(R.layout.activity_privacy_settings, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * shareUsageDataLinearLayout is bound in addition to its switch, so the whole row can be
         * addressed, not only the toggle. The two switches share a type, so swapping their lines
         * would compile and cross the settings.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityPrivacySettingsBinding =
            ActivityPrivacySettingsBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.share_email_switch),
                rootView.requireBoundView(R.id.share_usage_data_linear_layout),
                rootView.requireBoundView(R.id.share_usage_data_switch),
            )
    }
}
