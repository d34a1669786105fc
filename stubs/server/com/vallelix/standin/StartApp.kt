// Start command (not a test; run with `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`): the app from its launcher against ApiStandIn.
package com.vallelix.standin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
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

    @Test
    fun start() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("No launcher activity in the manifest")
        var activity = open(launcher)
        settle(activity, 1000)
        report("start-screen", activity)

        val login = System.getProperty("start.login")?.takeIf { it.contains(':') } ?: return
        activity.findViewById<EditText>(R.id.email_edit_text).setText(login.substringBefore(':'))
        activity.findViewById<EditText>(R.id.password_edit_text).setText(login.substringAfter(':'))
        activity.findViewById<View>(R.id.login_button).performClick()
        activity = settle(activity, 10_000)
        report("start-home", activity)
        println("Stand-in requests:\n  " + api.requestLog.joinToString("\n  "))
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        println("Opening ${type.simpleName}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Runs the main looper, opening each activity the app starts, until nothing new happened for 1.5 s
     * after the last change (or [timeoutMs] passed); returns the activity on top.
     */
    private fun settle(first: Activity, timeoutMs: Long): Activity {
        var current = first
        val start = System.currentTimeMillis()
        var lastChange = start
        val requestsBefore = api.requestLog.size
        while (System.currentTimeMillis() - start < timeoutMs) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.packageName == app.packageName) {
                current = open(next)
                lastChange = System.currentTimeMillis()
            } else if (next != null) {
                println("Started outside the app: $next")
            }
            if (api.requestLog.size > requestsBefore && System.currentTimeMillis() - lastChange > 1500 &&
                api.requestLog.size == api.requestLog.size.also { Thread.sleep(50) }) break
            if (api.requestLog.size == requestsBefore && timeoutMs <= 1000 && System.currentTimeMillis() - start > 500) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return current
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
