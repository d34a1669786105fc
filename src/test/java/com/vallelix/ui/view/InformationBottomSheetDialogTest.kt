/*
 * Checks that an information bottom sheet shown over the home screen shows only the title,
 * description and positive button text it was given, hides its image, and closes when its positive
 * button runs the listener. AppHost is started once for the class, and its Rule wraps each test.
 */
package com.vallelix.ui.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vallelix.AppHost
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InformationBottomSheetDialogTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /**
     * Collects the non-empty texts of visible TextViews depth-first, in child order. A hidden view
     * drops its whole subtree, so a GONE button or image adds nothing. Since Button is a TextView,
     * button labels are collected too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theSheetShowsItsTextsAndOnlyTheButtonsItWasGiven() {
        // Logging in opens network selection, which starts MainActivity by itself; the second
        // launch drives the intent it started.
        val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val sheet = InformationBottomSheetDialog.newInstance(title = "Crane 3", description = "Out of service on Friday.", positiveButtonText = "Got it")
        // The listener receives the sheet and dismisses it; the isAdded wait at the end relies on
        // this.
        sheet.positiveButtonListener = { it.dismissDialog() }

        sheet.show(home.supportFragmentManager, InformationBottomSheetDialog.TAG)
        // show commits asynchronously, so the view is read only after the dialog reports that it
        // is showing.
        AppHost.waitUntil { sheet.dialog?.isShowing == true }

        val content = sheet.requireView()
        // Exactly three strings means no negative button or other text is visible, because any
        // visible Button label would be collected as well.
        assertEquals(listOf("Crane 3", "Out of service on Friday.", "Got it"), texts(content))
        assertEquals(View.GONE, content.findViewById<View>(R.id.information_image_view).visibility)
        content.findViewById<View>(R.id.information_positive_button).performClick()
        AppHost.waitUntil { !sheet.isAdded }
    }
}
