// Start command (not a test; run with `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`): the app from its launcher against ApiStandIn.
package com.vallelix.standin

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import nl.vallelix.partspoint.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the stand-in, sets `vallelix.apiBaseUrl`, opens the manifest's launcher activity, saves
 * target/start-screen.png and prints the visible texts. With `-Dstart.login=email:password` it then signs in,
 * follows the activities the app starts until it settles, and saves target/start-home.png.
 * `-Dstart.announcement=outage|maintenance|maintenance_in_progress` sets a platform announcement first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    companion object {
        private lateinit var api: ApiStandIn

        @JvmStatic
        @BeforeClass
        fun startApi() {
            api = ApiStandIn()
            System.setProperty("vallelix.apiBaseUrl", api.start())
            System.getProperty("start.announcement")?.takeIf { it.isNotBlank() }?.let { api.setPlatformAnnouncement(it) }
        }

        @JvmStatic
        @AfterClass
        fun stopApi() {
            System.clearProperty("vallelix.apiBaseUrl")
            api.shutdown()
        }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The activities shown, the last on top, each paused and stopped when another covers it, as on a device. */
    private val stack = ArrayList<ActivityController<out Activity>>()

    @Test
    fun start() {
        installContentProviders()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("No launcher activity in the manifest"))
        report("start-screen", settle(1000, 5000))

        val login = System.getProperty("start.login")?.takeIf { it.contains(':') } ?: return
        val activity = stack.last().get()
        activity.findViewById<EditText>(R.id.email_edit_text).setText(login.substringBefore(':'))
        activity.findViewById<EditText>(R.id.password_edit_text).setText(login.substringAfter(':'))
        activity.findViewById<View>(R.id.login_button).performClick()
        report("start-home", settle(1500, 10_000))
        println("Stand-in requests:\n  " + api.requestLog.joinToString("\n  "))
        ShadowLog.getLogs().filter { it.type >= Log.WARN }.forEach { println("Log ${it.tag}: ${it.msg}" + (it.throwable?.let { e -> "\n    $e" } ?: "")) }
        api.emitter.connections().forEach { println("Socket of ${it.userEid ?: "(signed out)"}, status ${it.status}: ${it.channels.sorted()}") }
    }

    /**
     * A device installs the manifest's content providers (e.g. androidx.startup's InitializationProvider, which starts
     * ProcessLifecycleOwner) when the app starts; Robolectric does not, so this does it for each one declared, with
     * the manifest's own provider info (FileProvider needs its grantUriPermissions and meta-data).
     */
    @Suppress("UNCHECKED_CAST")
    private fun installContentProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty().distinctBy { it.authority }.forEach {
                println("Installing provider ${it.name}")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
    }

    /** Starts [intent] on top; a singleTop activity already on top gets it through onNewIntent instead. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component!!
        val previous = stack.lastOrNull()
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
            app.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
        if (previous != null && singleTop && previous.get().javaClass.name == component.className && !previous.get().isFinishing) {
            println("New intent for ${component.shortClassName}")
            previous.newIntent(intent)
            return
        }
        // Only FLAG_ACTIVITY_SINGLE_TOP and launchMode singleTop are honoured here. Flags such as
        // FLAG_ACTIVITY_CLEAR_TOP, NEW_TASK or CLEAR_TASK, and launch modes singleTask and
        // singleInstance, are ignored, so every other start goes on top. On a device these can
        // finish or reuse activities already in the task.
        println("Opening ${component.shortClassName}")
        previous?.pause()
        stack += Robolectric.buildActivity(Class.forName(component.className) as Class<out Activity>, intent).setup()
        previous?.stop()
        if (previous?.get()?.isFinishing == true) stack.remove(previous.destroy())
    }

    /** Takes finished activities off the top; the one below comes back. */
    private fun dropFinished() {
        // Only finished activities at the top are removed. On a device, an activity below the top
        // that finishes is destroyed as well.
        while (stack.size > 1 && stack.last().get().isFinishing) {
            val finished = stack.removeAt(stack.size - 1).pause()
            println("Back to ${stack.last().get().javaClass.simpleName}")
            stack.last().restart().resume()
            finished.stop().destroy()
        }
    }

    /**
     * Runs the main looper, opening each activity the app starts, until neither an activity was started nor a
     * request reached the stand-in for [quietMs] (or [timeoutMs] passed); returns the activity on top.
     */
    private fun settle(quietMs: Long, timeoutMs: Long): Activity {
        val start = System.currentTimeMillis()
        var lastChange = start
        var requests = api.requestLog.size
        while (System.currentTimeMillis().let { it - start < timeoutMs && it - lastChange < quietMs }) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                if (next.component?.packageName == app.packageName) open(next) else println("Started outside the app: $next")
                lastChange = System.currentTimeMillis()
            }
            dropFinished()
            if (api.requestLog.size != requests) {
                requests = api.requestLog.size
                lastChange = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        dropFinished()
        return stack.last().get()
    }

    private fun report(name: String, activity: Activity) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
            texts += "[dialog]"
            collectTexts(d, texts)
        }
        ShadowToast.getTextOfLatestToast()?.let { texts += "[toast] $it" }
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val summary = "== ${activity.javaClass.simpleName} (${file.path}, ${bitmap.width}x${bitmap.height})\n  " + texts.joinToString("\n  ")
        File("target/$name.txt").writeText(summary + "\n")
        println(summary)
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (!view.isShown) return
        if (view is WebView) shadowOf(view).lastLoadedUrl?.let { into += "[web page] $it" }
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            val hint = view.hint?.toString().orEmpty()
            when {
                text.isNotBlank() -> into += text + if (view is EditText && hint.isNotBlank()) "  (hint: $hint)" else ""
                hint.isNotBlank() -> into += "(hint) $hint"
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
