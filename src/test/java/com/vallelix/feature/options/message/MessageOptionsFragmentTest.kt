/*
 * Tests which rows MessageOptionsFragment shows for different users and messages, and what tapping
 * pin, lock or edit leads to. openOptions loads the message through a NewsDetailViewModel and
 * shows the sheet with a listener that passes each chosen option to that model. Navigation targets
 * from the model are turned into intents and started on home. rows lays out the sheet and indexes
 * its rows by title. Each test then checks standIn's message or the editor that opens.
 */
package com.vallelix.feature.options.message

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.feature.compose.message.ComposeMessageActivity
import com.vallelix.feature.news.detail.NewsDetailViewModel
import com.vallelix.feature.news.detail.NewsItemState
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.navigation.toIntent
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessageOptionsFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    /** Opens the sheet for [eid] on [home] once it is stored; applies options and opens what they lead to as NewsDetailActivity does. */
    private fun openOptions(home: AppCompatActivity, eid: String = Seed.NEWS_MESSAGE, type: MessageModel.Type = MessageModel.Type.NEWS): MessageOptionsFragment {
        // The view model comes from the graph's factory but lives in a fresh ViewModelStore, not
        // in home's.
        val factory = (VallelixApplication.getAppComponent() as DaggerAppComponent).viewModelFactory
        val news = ViewModelProvider(ViewModelStore(), factory).get(NewsDetailViewModel::class.java)
        var state = NewsItemState()
        // Every state is kept for the wait below. A navigation target in it becomes an intent for
        // the harbor network, started on home; this is how Edit reaches the editor.
        news.observeUiState(home) { state = it; it.navigateTo.get(it)?.toIntent(home, Seed.HARBOR)?.let(home::startActivity) }
        news.loadNewsItem(Seed.HARBOR, eid, withTranslation = false)
        // For news the wait also needs the item loaded; for other types it only waits for loading
        // to end.
        AppHost.waitUntil { (state.newsItem != null || type != MessageModel.Type.NEWS) && !state.isLoading }
        val fragment = MessageOptionsFragment.newInstance(eid, type.type, Seed.HARBOR, listOf(OptionType.REMOVE_TRANSLATION))
        fragment.setListener(object : MessageOptionsFragment.ActionsListener {
            override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) = with(actionData) {
                when (optionType) {
                    OptionType.PIN -> news.pin(networkEid, messageEid, chosenDate, MessageModel.Type.fromLegacy(messageType))
                    OptionType.LOCK -> news.changeLocked(networkEid, messageEid, MessageModel.Type.fromLegacy(messageType), true)
                    OptionType.EDIT -> news.openEditMessage(messageEid, MessageModel.Type.fromLegacy(messageType))
                    else -> error("not chosen here: $optionType")
                }
            }
        })
        fragment.show(home.supportFragmentManager, MessageOptionsFragment.TAG)
        // Idling the main looper lets the sheet create its view; the wait ends once at least one
        // titled row exists.
        AppHost.waitUntil { ShadowLooper.idleMainLooper(); fragment.view?.let { rows(it).isNotEmpty() } == true }
        return fragment
    }

    private fun rows(root: View): Map<String, View> {
        // The list is measured and laid out by hand so its children exist. Every child must have
        // an option_title, and for a repeated title associateBy keeps the last row.
        val list = (root as ViewGroup).also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(nl.vallelix.partspoint.R.id.option_title).text.toString() }
    }

    @Test
    fun anotherUserWithPinUpdatePinsTheNews() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        val home = AppHost.launch<AppCompatActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val fragment = openOptions(home)
        val rows = rows(fragment.requireView())
        // A non-author with pin rights sees pin and report, but none of the author's own actions.
        check("Pin to top" in rows && "Report user" in rows && rows.keys.none { it in listOf("Edit", "Delete", "Lock") }) { rows.keys }

        rows.getValue("Pin to top").performClick()
        val news = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!
        // news is standIn's message, and the wait polls its pinned flag until the pin request
        // arrives.
        AppHost.waitUntil { news.pinned }
    }

    @Test
    fun theAuthorWithoutPinUpdateLocksTheNewsWhichHasNoEditor() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        // The multi-network user must pick the harbor network, found by its name in standIn,
        // before the home screen starts.
        AppHost.pickNetwork(selectNetwork, AppHost.standIn.network(Seed.HARBOR).name)
        val home = AppHost.launch<AppCompatActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val fragment = openOptions(home)
        val rows = rows(fragment.requireView())
        // The author without pin rights gets delete, lock and comment control, but no edit for
        // news and no pin.
        check(rows.keys.containsAll(listOf("Delete", "Lock", "Turn off comments")) && rows.keys.none { it in listOf("Edit", "Pin to top") }) { rows.keys }

        rows.getValue("Lock").performClick()
        val news = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!
        AppHost.waitUntil { news.locked }
    }

    @Test
    fun editOnTheAuthorsUpdateOpensItInTheEditor() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        AppHost.pickNetwork(selectNetwork, AppHost.standIn.network(Seed.HARBOR).name)
        val home = AppHost.launch<AppCompatActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        // For an update, Edit is offered and goes through openEditMessage. The observer in
        // openOptions then starts its navigation on home.
        rows(openOptions(home, Seed.UPDATE_MESSAGE, MessageModel.Type.UPDATE).requireView()).getValue("Edit").performClick()

        val editor = AppHost.launch<ComposeMessageActivity>(AppHost.awaitStarted(home, ComposeMessageActivity::class.java))
        val text = AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.versions.last().text
        // The editor must load the update's latest stored version into its field.
        AppHost.waitUntil { editor.findViewById<EditText>(nl.vallelix.partspoint.R.id.content_edit_text).text.toString() == text }
    }
}
