/*
 * Shows ConversationOptionsFragment as a sheet on a bare activity and checks what a group
 * conversation offers. The user profile row must be hidden, and tapping settings must report
 * SETTINGS to the listener exactly once.
 */
package com.vallelix.feature.options

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.AppHost
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationOptionsFragmentTest {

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
    fun aGroupConversationOffersSettingsAndLeaveAndTellsTheChoice() {
        val activity = AppHost.build(AppCompatActivity::class.java)
        val chosen = mutableListOf<ConversationOptionsFragment.ConversationOptionListener.Action>()
        // The listener records every action, so the assertion below compares the whole sequence of
        // choices.
        val sheet = ConversationOptionsFragment.newInstance(false).apply { setListener { chosen += it } }
        sheet.show(activity.supportFragmentManager, ConversationOptionsFragment.TAG)
        // The sheet's view exists only some time after show, so its rows are looked up once it is
        // there.
        AppHost.waitUntil { sheet.view != null }

        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.conversationOptionUserProfile).visibility)
        sheet.requireView().findViewById<View>(R.id.conversationOptionSettings).performClick()

        assertEquals(listOf(ConversationOptionsFragment.ConversationOptionListener.Action.SETTINGS), chosen)
    }
}
