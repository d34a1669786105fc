/*
 * Hosts a React Native inbox inside a fragment, together with a toolbar and an expandable floating
 * action button coloured from NetworkColors. onCreate injects dependencies, makes sure a React
 * context exists, then attaches the fragment. Configuration sent by the fragment sets the button's
 * state, and button selections are passed back to the fragment. When the intent carries a
 * conversation user eid, a delayed post asks the fragment to start that conversation. The
 * remaining overrides serve the ReactNativeActivity callbacks for the title, user selection and
 * back handling.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReadableMap
import com.vallelix.controller.reactnative.VallelixReactPackage
import com.vallelix.ui.fragments.ReactNativeFragment
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.UiUtils
import dagger.android.AndroidInjection
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityInboxBinding

class InboxActivity : AppCompatActivity(), ReactNativeActivity {

    @javax.inject.Inject
    lateinit var reactInstanceManager: ReactInstanceManager

    private lateinit var binding: ActivityInboxBinding
    private lateinit var inboxRNFragment: ReactNativeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before super.onCreate, because reactInstanceManager is read a few
        // lines below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityInboxBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar()
        initFabWithThemeColors()
        // The context is checked and recreated before the fragment is attached, so the fragment
        // starts against a live context.
        if (!VallelixReactPackage.isReactContextCreated(reactInstanceManager)) {
            VallelixReactPackage.recreateReactContext(reactInstanceManager)
        }
        initInboxFragment()
        // The key must match the one set by getStartChatIntent. The event is sent 100 ms later on
        // the thread's looper, not straight away in onCreate.
        if (intent.hasExtra("CONVERSATION_USER_EID")) {
            Handler().postDelayed({ redirectOneToOneConversation() }, 100)
        }
    }

    private fun redirectOneToOneConversation() {
        // May be null, because getStartChatIntent accepts a null eid; the list passed on then
        // holds a null.
        val userEid = intent.getStringExtra("CONVERSATION_USER_EID")
        inboxRNFragment.emitStartConversationEvent(arrayListOf(userEid))
    }

    private fun initFabWithThemeColors() {
        val neColors = NetworkColors.getInstance()
        val bg = neColors.toolbarBgColor
        val fg = neColors.toolbarFgColor

        binding.expandableFab.setMenuButtonColorNormal(bg)
        binding.expandableFab.setMenuButtonColorPressed(bg)
        binding.expandableFab.menuIconView.setImageTintList(ColorStateList.valueOf(fg))
        // Each selection is passed to the fragment first, and then the menu is closed with
        // animation.
        binding.expandableFab.setSelectionListener { fabActionName ->
            inboxRNFragment.onFabClicked(fabActionName)
            binding.expandableFab.close(true)
        }
    }

    private fun initInboxFragment() {
        val inboxBundle = Bundle().apply {
            putString("activity", "InboxActivity")
        }
        // A recreated screen keeps the fragment its fragment manager restored. commitNow adds a new
        // one at once, so inboxRNFragment is attached before onUpdateRequired and the delayed event
        // reach it.
        inboxRNFragment = supportFragmentManager.findFragmentById(R.id.inboxFrameLayout) as? ReactNativeFragment
            ?: ReactNativeFragment.newInstance(inboxBundle).also {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.inboxFrameLayout, it)
                    .commitNow()
            }
        // Each configuration from the fragment replaces the button's state.
        inboxRNFragment.onUpdateRequired(object : ActivityConfigurationReceiver {
            override fun update(configuration: ActivityConfiguration) {
                binding.expandableFab.state = configuration.fabState
            }
        })
    }

    override fun onBackPressed() {
        // Hides the keyboard before the normal back handling. The up button also goes through
        // here.
        UiUtils.hideSoftKeyboard(this)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.INBOX_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * The settings are ignored; the fragment opens its own start-conversation screen.
     */
    override fun startSelectUsersActivity(settings: ReadableMap) {
        inboxRNFragment.openStartConversationActivity()
    }

    override fun invokeDefaultOnBackPressed() {
        // Calls the superclass directly, so this skips the keyboard hiding in onBackPressed.
        super.onBackPressed()
    }

    /**
     * No translation is done; the result is always null.
     */
    override fun translateResult(result: ReadableMap): Void? = null

    companion object {
        fun getStartChatIntent(context: Context, userEid: String?): Intent {
            val startChatIntent = baseIntent(context)
            // NEW_TASK lets a context that is not an activity start this screen.
            startChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startChatIntent.putExtra("CONVERSATION_USER_EID", userEid)
            return startChatIntent
        }

        private fun baseIntent(context: Context): Intent = Intent(context, InboxActivity::class.java)
    }
}
