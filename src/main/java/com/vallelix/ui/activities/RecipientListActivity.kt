/*
 * Shows the recipients of one message in a full screen with a back arrow. Callers build the launch
 * intent with getStartIntent, and onCreate reads its two extras back to create the list fragment.
 * The toolbar's up button closes the screen. The fragment is added only on a first start, so the
 * container holds a single list across recreation.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.ui.fragments.MessageRecipientsListFragment
import com.vallelix.util.NetworkColorUtils
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityRecipientListBinding

/** The recipients of a message, in a [MessageRecipientsListFragment]. */
class RecipientListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecipientListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecipientListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.MESSAGE_RECIPIENTS_TITLE)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Both extras are forced non-null with !!, so starting this activity with an intent
            // not built by getStartIntent throws here.
            val fragment = MessageRecipientsListFragment.newInstance(
                intent.getStringExtra(NETWORK_EID)!!,
                intent.getStringExtra(MESSAGE_EID)!!
            )
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // Up finishes the activity instead of navigating to a declared parent, so the user
            // returns to whichever screen launched this one.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {
        /**
         * The keys are private, so getStartIntent is the only way for other code to fill the
         * extras that onCreate requires.
         */
        private const val NETWORK_EID = "NETWORK_EID"
        private const val MESSAGE_EID = "MESSAGE_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, RecipientListActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
    }
}
