/*
 * Drives the tasks screens opened from home's menu for the single-network user. It covers pending
 * and completed tasks, completing a task, the feedback link, deletion allowed only to the author,
 * a given task's detail and an edit with no stored network, a new task with an uploaded picture,
 * and list updates after changes sent directly over HTTP. openTasks, lists and row reach the
 * nested TasksListFragment instances under the navigation host and find rows by title in the list
 * that is shown. Assertions check both the screen and standIn's stored messages and files.
 */
package com.vallelix.ui.fragments.tasks

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.util.SharedStorageUtils
import nl.vallelix.partspoint.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/** A tall screen, so the lists below the home menu show every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class TasksListFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }

        /** Sam's home in Harbor with the tasks screen opened from the menu. */
        fun openTasks(): MainActivity {
            // Resetting messages first returns the tasks to their seeded state, whatever earlier
            // tests created, completed or deleted on the same standIn.
            AppHost.standIn.resetMessages()
            val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
            val home = AppHost.launch<MainActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
            val menu = home.findViewById<ListView>(R.id.menu_list_view)
            // The menu fills after home opens, so the Tasks entry is awaited before its position
            // is clicked.
            AppHost.waitUntil { (0 until menu.count).any { menu.getItemAtPosition(it) == "Tasks" } }
            menu.performItemClick(null, (0 until menu.count).first { menu.getItemAtPosition(it) == "Tasks" }, 0)
            return home
        }

        fun lists(home: MainActivity): List<TasksListFragment> {
            // The lists sit two levels down: the navigation host holds exactly one TasksFragment,
            // whose children include the TasksListFragment instances, and single() fails if that
            // nesting changes. row searches only shown lists, so a title in a hidden list reads as
            // null.
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            return host.childFragmentManager.fragments.filterIsInstance<TasksFragment>().single()
                .childFragmentManager.fragments.filterIsInstance<TasksListFragment>()
        }

        /** The row of the visible list titled [title]. */
        fun row(home: MainActivity, title: String): View? = lists(home).map { it.requireView().findViewById<RecyclerView>(R.id.tasksRecyclerView) }
            .filter { it.isShown }.flatMap { list -> (0 until list.childCount).map(list::getChildAt) }
            .firstOrNull { it.findViewById<TextView>(R.id.taskTitleTextView)?.text == title }
    }

    @get:Rule
    val host = AppHost.Rule()

    private val standIn get() = AppHost.standIn

    @Test
    fun myPendingTasksShowTheCompletedOnesOnRequestAndAreMarkedDone() {
        val home = openTasks()
        AppHost.waitUntil { row(home, "Order fenders") != null }
        // Completed tasks start hidden; the completed one has no row until the options are used.
        assertNull(row(home, "Check the mooring lines"))

        // The options item is dispatched through onMenuItemSelected with a RoboMenuItem carrying
        // its id.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.task_action_options))
        AppHost.waitUntil { lists(home)[0].childFragmentManager.findFragmentByTag(TaskOptionsFragment.TAG)?.view != null }
        // Clicking the options fragment's root view brings in the completed tasks, whose row must
        // show checked.
        lists(home)[0].childFragmentManager.findFragmentByTag(TaskOptionsFragment.TAG)!!.requireView().performClick()
        AppHost.waitUntil { row(home, "Check the mooring lines") != null }
        assertTrue(row(home, "Check the mooring lines")!!.findViewById<CheckBox>(R.id.taskCheckBox).isChecked)

        row(home, "Order fenders")!!.findViewById<CheckBox>(R.id.taskCheckBox).performClick()
        // Ticking the checkbox must reach standIn: the task's assignees map holds true for the
        // user.
        AppHost.waitUntil { standIn.message(Seed.SAM_TASK_MESSAGE)!!.assignees[Seed.SINGLE_EID] == true }

        // The feedback form heads the list, for this network and user.
        val feedback = home.getString(R.string.TASKS_FEEDBACK)
        AppHost.waitUntil { feedback in AppHost.texts(home) }
        val found = ArrayList<View>()
        // findViewsWithText can return hidden copies as well, so the first shown one is clicked.
        // The view intent's data must carry both the network and the user eid as query parameters.
        home.window.decorView.findViewsWithText(found, feedback, View.FIND_VIEWS_WITH_TEXT)
        found.first { it.isShown }.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.contains("networkeid=${Seed.HARBOR}&usereid=${Seed.SINGLE_EID}"))
    }

    @Test
    fun onlyTheAuthorGetsToDeleteATask() {
        val home = openTasks()
        AppHost.waitUntil { row(home, "Order fenders") != null }
        // The user did not write this task, so its options button is GONE.
        assertEquals(View.GONE, row(home, "Order fenders")!!.findViewById<View>(R.id.taskOptionsButton).visibility)

        // Tab 1 holds the tasks the user gave, and its list is the second one in lists(home).
        home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tasksTabLayout).getTabAt(1)!!.select()
        AppHost.waitUntil { row(home, "Sweep the bay") != null }
        row(home, "Sweep the bay")!!.findViewById<View>(R.id.taskOptionsButton).performClick()
        val others = lists(home)[1]
        AppHost.waitUntil { others.childFragmentManager.findFragmentByTag(TaskItemOptionsFragment.TAG)?.view != null }
        others.childFragmentManager.findFragmentByTag(TaskItemOptionsFragment.TAG)!!.requireView()
            .findViewById<View>(R.id.deleteTaskTextView).performClick()
        // Delete asks for confirmation in a dialog fragment, and its positive button carries out
        // the removal.
        AppHost.waitUntil { others.childFragmentManager.findFragmentByTag(DeleteTaskConfirmationDialogFragment.TAG) != null }
        val confirm = others.childFragmentManager.findFragmentByTag(DeleteTaskConfirmationDialogFragment.TAG) as DeleteTaskConfirmationDialogFragment
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The task must be gone from standIn and from the list, and no text on screen may name it.
        AppHost.waitUntil { standIn.message(Seed.GIVEN_TASK_MESSAGE) == null && row(home, "Sweep the bay") == null }
        assertFalse(AppHost.texts(home).contains("Sweep the bay"))
    }

    @Test
    fun aTaskIGaveOpensItsDetailWithTitleAndAssigneeAndAnEditWithoutAStoredNetworkClosesBackToIt() {
        val home = openTasks()
        AppHost.waitUntil { row(home, "Order fenders") != null }
        home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tasksTabLayout).getTabAt(1)!!.select()
        AppHost.waitUntil { row(home, "Sweep the bay") != null }
        row(home, "Sweep the bay")!!.findViewById<View>(R.id.taskContentLayout).performClick()

        // The detail is awaited until the assignee name shows, as the fragment can be on top
        // before its data arrives.
        AppHost.waitUntil { screen(home) is TaskDetailFragment && screen(home).view?.findViewById<TextView>(R.id.assigneeNameTextView)?.text == "Tim Temp" }
        assertEquals("Sweep the bay", screen(home).requireView().findViewById<CheckBox>(R.id.taskStatusCheckBox).text.toString())

        AppHost.waitUntil { shadowOf(home).optionsMenu?.findItem(R.id.editTask)?.isVisible == true }
        // The stored network eid is cleared before Edit; the wait after it expects the screen to
        // end on a TaskDetailFragment with a view.
        SharedStorageUtils(VallelixApplication.getAppComponent().preferences).storeNetworkEid(null)
        shadowOf(home).optionsMenu.performIdentifierAction(R.id.editTask, 0)
        AppHost.waitUntil { screen(home) is TaskDetailFragment && screen(home).view != null }
    }

    @Test
    fun aTaskWrittenOnTheCreateScreenReachesTheStandInAndTheList() {
        val home = openTasks()
        AppHost.waitUntil { row(home, "Order fenders") != null }
        home.findViewById<View>(R.id.createTaskButton).performClick()
        // The create options sit under the current navigation fragment. Choosing the personal one
        // opens CreateTaskFragment with the user as assignee.
        val tasks = screen(home).childFragmentManager
        AppHost.waitUntil { tasks.findFragmentByTag(TaskCreateOptionsFragment.TAG)?.view != null }
        tasks.findFragmentByTag(TaskCreateOptionsFragment.TAG)!!.requireView().findViewById<View>(R.id.personalTaskContainer).performClick()
        AppHost.waitUntil { screen(home) is CreateTaskFragment && screen(home).view?.findViewById<TextView>(R.id.assignedToNameTextView)?.text == "Sam Single" }

        // Without a title the screen offers no Save.
        val save = shadowOf(home).optionsMenu.findItem(R.id.createTask)
        // Save follows the title: disabled while it is empty, enabled as soon as text is set.
        assertFalse(save.isEnabled)
        screen(home).requireView().findViewById<TextView>(R.id.taskTitleEditText).text = "Coil the ropes"
        assertTrue(save.isEnabled)

        // A picture through the attach button's "image" item, uploaded before Save.
        val picture = File(home.cacheDir, "berth-7.png")
        // A 40 by 40 PNG is written to the cache so that a file Uri can be returned as the picked
        // image.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen(home).requireView().findViewById<View>(R.id.attachImageButton).performClick()
        // listIn searches a view tree depth first and returns the first AbsListView, or null if
        // there is none.
        fun listIn(view: View): AbsListView? = view as? AbsListView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::listIn)
        // The attach menu is the last window added. Its items are MenuItem objects, and the one
        // with action_add_image is clicked.
        val items = listIn(WindowManagerGlobal.getInstance().windowViews.last())!!
        items.performItemClick(null, (0 until items.count).first { (items.getItemAtPosition(it) as MenuItem).itemId == R.id.action_add_image }, 0)
        val pick = AppHost.nextStarted(home)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A file Uri comes back as the GET_CONTENT result. The upload is awaited in standIn.files
        // before Save, so the attachment exists when the task is sent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        AppHost.waitUntil { standIn.files.any { it.name == "berth-7.png" } }
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.createTask))

        // The new task must reach standIn with the user as its only assignee, and its latest
        // version must carry exactly the picture.
        AppHost.waitUntil { standIn.allMessages.any { it.title == "Coil the ropes" && it.assignees.keys == setOf(Seed.SINGLE_EID) } }
        assertEquals(listOf("berth-7.png"), standIn.allMessages.single { it.title == "Coil the ropes" }.versions.last().attachments.map { it.filename })
        // After saving, navigation returns to TasksFragment, where the new row appears.
        AppHost.waitUntil { screen(home) is TasksFragment && row(home, "Coil the ropes") != null }
    }

    /** The screen the home's navigation shows. */
    private fun screen(home: MainActivity) =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    @Test
    fun eachTaskEventFromElsewhereReachesTheOpenList() {
        val home = openTasks()
        // The emitter subscription on the user's tasks channel is awaited first, or events sent
        // before it could be missed.
        AppHost.waitUntil { row(home, "Order fenders") != null && standIn.emitter.isSubscribed("tasks:${Seed.SINGLE_EID}") }

        // Another user posts two tasks addressed to this user through the API, not through the
        // screen.
        listOf("Coil the ropes", "Stow the lines").forEach {
            elsewhere(Seed.MULTI_EMAIL, "networks/${Seed.HARBOR}/tasks/",
                """{"type":"task","recipient":"${Seed.SINGLE_EID}","recipientType":"user","title":"$it","body":"","attachments":[]}""")
        }
        AppHost.waitUntil { row(home, "Coil the ropes") != null && row(home, "Stow the lines") != null }

        // Completing through a POST with an empty body removes the task from the pending list.
        elsewhere(Seed.SINGLE_EMAIL, "networks/${Seed.HARBOR}/tasks/${Seed.SAM_TASK_MESSAGE}/completed", "")
        AppHost.waitUntil { row(home, "Order fenders") == null }
        val coil = standIn.allMessages.single { it.title == "Coil the ropes" }.eid
        elsewhere(Seed.SINGLE_EMAIL, "networks/${Seed.HARBOR}/tasks/$coil/completed", "")
        AppHost.waitUntil { row(home, "Coil the ropes") == null }
        val stow = standIn.allMessages.single { it.title == "Stow the lines" }.eid
        // A null body makes elsewhere send a DELETE, here as the task's author.
        elsewhere(Seed.MULTI_EMAIL, "networks/${Seed.HARBOR}/tasks/$stow", null)
        AppHost.waitUntil { row(home, "Stow the lines") == null }
    }

    /** A POST of [json] (no json: a DELETE) to the stand-in as [email] on another device. */
    private fun elsewhere(email: String, path: String, json: String?) = OkHttpClient().newCall(
        Request.Builder().url(standIn.baseUrl + path).header("Authorization", "Bearer " + standIn.issueToken(email))
            .method(if (json == null) "DELETE" else "POST", json?.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { assertTrue(it.isSuccessful) }
}
