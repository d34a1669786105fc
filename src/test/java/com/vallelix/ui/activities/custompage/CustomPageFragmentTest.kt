/*
 * Adds three page entries to a seeded network's menu for one test, then taps them from home. A
 * known page shows its text and sets the action bar title, an unknown one brings the generic error
 * toast, and touching the video in the third opens VideoActivity. The seeded menu is put back
 * afterwards.
 */
package com.vallelix.ui.activities.custompage

import android.app.Activity
import android.view.MotionEvent
import android.widget.ListView
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.standin.MenuItem
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.VideoActivity
import nl.vallelix.partspoint.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.wordpress.aztec.AztecText

@RunWith(RobolectricTestRunner::class)
class CustomPageFragmentTest {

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
    fun aPageMenuItemShowsThePageItNamesAndAnUnknownOneTheError() {
        val summit = standIn.network(Seed.SUMMIT)
        val seedMenu = summit.menu
        // The three entries are appended after the seeded items, each pointing at a page uri; one
        // names a page that does not exist.
        summit.menu = seedMenu + MenuItem("Page", "vallelix://pages/page-rules", "Site rules", "book") +
            MenuItem("Page", "vallelix://pages/page-gone", "Old page", "book") + MenuItem("Page", "vallelix://pages/page-tour", "Site tour", "video")
        try {
            val selectNetwork = AppHost.launch<Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
            AppHost.pickNetwork(selectNetwork, summit.name)
            val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
            val menu = home.findViewById<ListView>(R.id.menu_list_view)
            fun tap(title: String) {
                // tap waits until the menu adapter holds the title, then clicks the item at that
                // position, since the menu fills after home opens.
                AppHost.waitUntil { (0 until menu.count).any { menu.getItemAtPosition(it) == title } }
                menu.performItemClick(null, (0 until menu.count).first { menu.getItemAtPosition(it) == title }, 0)
            }

            tap("Site rules")
            // Joining all texts allows a substring match, so the sentence is found even inside a
            // longer text.
            AppHost.waitUntil { "Helmets on, always." in AppHost.texts(home).joinToString("\n") }
            assertEquals("Site rules", home.supportActionBar?.title)

            tap("Old page")
            AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.ERROR_GENERIC) }

            // A video without a source still opens the player when tapped.
            tap("Site tour")
            lateinit var page: AztecText
            // The page view is looked up again on each try and kept once it holds a video span.
            AppHost.waitUntil { page = home.findViewById(R.id.page); page.videoSpans.isNotEmpty() }
            // x lies one pixel right of where the video span starts, and y halfway between its
            // line's top and bottom. Adding the total padding turns layout positions into view
            // coordinates; for a line from 0 to 40 with top padding 8, y is 8 + 20 = 28.
            val start = page.text!!.getSpanStart(page.videoSpans.single())
            val line = page.layout.getLineForOffset(start)
            val x = page.totalPaddingLeft + page.layout.getPrimaryHorizontal(start) + 1
            val y = page.totalPaddingTop + (page.layout.getLineTop(line) + page.layout.getLineBottom(line)) / 2f
            // A down and an up at one point make a tap on the video.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
            AppHost.assertStarted(AppHost.nextStarted(home), VideoActivity::class.java)
        } finally {
            // Restoring the seeded menu in finally keeps the added entries from later tests on the
            // same standIn.
            summit.menu = seedMenu
        }
    }
}
