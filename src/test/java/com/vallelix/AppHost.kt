package com.vallelix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.vallelix.dagger.modules.AppModule
import com.vallelix.standin.ApiStandIn
import com.vallelix.ui.activities.LoginActivity
import nl.vallelix.partspoint.R
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app as its host would, against one API stand-in per test class (each class runs in a
 * JVM of its own, as each start of the app is a fresh process). Each test gets a fresh application
 * with empty storage; tests that change the stand-in's state use a seed user of their own.
 */
object AppHost {
    /**
     * The address property is set on first access, so nothing may read AppModule's property before
     * this runs. Later accesses reuse the same running server.
     */
    val standIn: ApiStandIn by lazy {
        ApiStandIn().also { System.setProperty(AppModule.API_BASE_URL_PROPERTY, it.start()) }
    }

    /** Starts the stand-in before the application reads its address; call from @BeforeClass. */
    fun start(): ApiStandIn = standIn

    /**
     * Each test's application joins the process lifecycle as the manifest's androidx.startup
     * provider would make it on a device (ON_START and ON_STOP follow the screens), and every
     * screen is closed after the test, so the next application starts from a stopped process.
     */
    class Rule : ExternalResource() {
        override fun before() {
            // The startup library keeps what it started for the whole process: the first test
            // creates the provider, later ones attach their own application.
            if (AppInitializer.getInstance(application()).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
                // Later tests hand the new application to the process lifecycle themselves, since
                // the provider does not run again in this process.
                ProcessLifecycleInitializer().create(application())
            } else {
                // First test in the process: running the provider initializes what the manifest
                // lists, the process lifecycle included.
                Robolectric.setupContentProvider(InitializationProvider::class.java, "nl.vallelix.partspoint.androidx-startup")
            }
        }

        override fun after() {
            // Screens close first so the process lifecycle sees ON_STOP.
            closeAll()
            // ProcessLifecycleOwner delays ON_STOP by roughly 700 ms, so a second of looper time
            // lets it arrive before the observer goes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Removed so the next test's process lifecycle does not call into this application.
            ProcessLifecycleOwner.get().lifecycle.removeObserver(application())
            // Each test starts from the seeded messages, whatever the one before it changed.
            standIn.resetMessages()
        }
    }

    /** Lets the main looper and the app's background work run until [condition] holds. */
    fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        // The condition is checked right after each idle, so one already true returns without
        // sleeping. The timeout is checked only after a failed check.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            // The sleep gives background threads time; the main looper only runs inside idle.
            Thread.sleep(20)
        }
    }

    /** The next activity [activity] starts, waiting for it. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is captured on the one call that returns
        // it.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Every activity built here, in launch order; closeAll tears them down and empties the list.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Waits until [activity] starts a screen of [type], passing over the ones it started before. */
    fun awaitStarted(activity: Activity, type: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil {
            // The lazy sequence drains started intents up to the first match. Those before it are
            // consumed and lost, and those after stay queued. With no match the queue is left
            // empty and the next round tries again.
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == type.name }?.also { intent = it } != null
        }
        return intent!!
    }

    /**
     * The intent must name a component; an implicit one fails on the non-null assertion. A wrong T
     * fails only where the caller uses the result.
     */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return build(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /**
     * setup takes the activity through create, start and resume to visible. It is recorded so
     * closeAll can end it.
     */
    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()

    /** The controller that takes [activity] through its lifecycle, as the host does. */
    fun controllerOf(activity: Activity): ActivityController<out Activity> = screens.first { it.get() === activity }

    /** Recreates [activity] as a configuration change does (rotation), returning the new instance. */
    fun <T : Activity> recreate(activity: T): T {
        // The controller keeps its place in screens and its get returns the new instance, so later
        // lookups find the recreated activity.
        @Suppress("UNCHECKED_CAST")
        return controllerOf(activity).recreate().get() as T
    }

    /** Takes every screen launched here off the screen, as leaving the app does. */
    fun closeAll() {
        // pause, stop, destroy assumes each screen is still resumed, as build leaves it.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** Logs in on the launcher screen; returns the intent the login screen goes on with. */
    fun logIn(email: String, password: String): Intent {
        val login = build(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.email_edit_text).text = email
        login.findViewById<TextView>(R.id.password_edit_text).text = password
        // Login runs in the background, so the started intent is waited for, not read at once.
        login.findViewById<View>(R.id.login_button).performClick()
        return nextStarted(login)
    }

    /** Taps the network named [name] in the network list of [screen]. */
    fun pickNetwork(screen: Activity, name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.networks_recycler_view)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView makes no rows until measured and laid out. Only rows fitting 1000 × 1000
        // px exist, and a name beyond them makes first throw NoSuchElementException.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.network_name_text_view).text == name }
            .performClick()
    }

    fun texts(activity: Activity): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            // INVISIBLE and GONE views are skipped with their whole subtree.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) found += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        // Walks from the decor view, so toolbar and title text count too.
        walk(activity.window.decorView)
        return found
    }

    fun application(): VallelixApplication = ApplicationProvider.getApplicationContext()

    fun assertStarted(intent: Intent?, type: Class<out Activity>) {
        assertNotNull(intent)
        org.junit.Assert.assertEquals(type.name, intent!!.component?.className)
    }
}
