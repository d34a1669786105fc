/*
 * Drives the privacy settings screen for one seeded user through login, network selection and
 * home, then flips the share-email switch. It checks both the setting that standIn stores for that
 * user and network and the switch's own checked state. AppHost.start runs once per class before
 * the rule, and each launch uses the activity the previous step started, so the launches must run
 * in this order.
 */
package com.vallelix.feature.settings.privacy

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.partspoint.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun sharingTheEmailIsSavedAsTheUsersSetting() {
        val uma = standIn.user("uma.vos@harbor.vallelix.test")
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(uma.email, Seed.CREW_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val screen = AppHost.launch<PrivacySettingsActivity>(PrivacySettingsActivity.getStartIntent(home, Seed.HARBOR))
        val shareEmail = screen.findViewById<SwitchCompat>(R.id.share_email_switch)
        // The click waits until the switch is enabled and still unchecked and the usage-data row
        // is visible, so it acts on settings that have loaded rather than on the bare layout.
        AppHost.waitUntil {
            shareEmail.isEnabled && !shareEmail.isChecked &&
                screen.findViewById<View>(R.id.share_usage_data_linear_layout).visibility == View.VISIBLE
        }

        shareEmail.performClick()

        // Server state is checked first. The switch must then also show checked, proving the
        // screen reflects the saved value.
        AppHost.waitUntil { standIn.userSettings(uma.eid, Seed.HARBOR)["shareEmail"] == true }
        AppHost.waitUntil { shareEmail.isChecked }
    }
}
