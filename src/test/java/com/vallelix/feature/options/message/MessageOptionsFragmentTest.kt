package com.vallelix.feature.options.message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.feature.news.detail.NewsDetailViewModel
import com.vallelix.feature.news.detail.NewsItemState
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.standin.Seed
import com.vallelix.ui.activities.MainActivity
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

    /** Opens the sheet for msg-news on [home] once the news item is stored; applies options as NewsDetailActivity does. */
    private fun openOptions(home: AppCompatActivity): MessageOptionsFragment {
        val factory = (VallelixApplication.getAppComponent() as DaggerAppComponent).viewModelFactory
        val news = ViewModelProvider(ViewModelStore(), factory).get(NewsDetailViewModel::class.java)
        var state = NewsItemState()
        news.observeUiState(home) { state = it }
        news.loadNewsItem(Seed.HARBOR, Seed.NEWS_MESSAGE, withTranslation = false)
        AppHost.waitUntil { state.newsItem != null && !state.isLoading }
        val fragment = MessageOptionsFragment.newInstance(Seed.NEWS_MESSAGE, MessageModel.Type.NEWS.type, Seed.HARBOR, listOf(OptionType.REMOVE_TRANSLATION))
        fragment.setListener(object : MessageOptionsFragment.ActionsListener {
            override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) = with(actionData) {
                when (optionType) {
                    OptionType.PIN -> news.pin(networkEid, messageEid, chosenDate, MessageModel.Type.fromLegacy(messageType))
                    OptionType.LOCK -> news.changeLocked(networkEid, messageEid, MessageModel.Type.fromLegacy(messageType), true)
                    else -> error("not chosen here: $optionType")
                }
            }
        })
        fragment.show(home.supportFragmentManager, MessageOptionsFragment.TAG)
        AppHost.waitUntil { ShadowLooper.idleMainLooper(); fragment.view?.let { rows(it).isNotEmpty() } == true }
        return fragment
    }

    private fun rows(root: View): Map<String, View> {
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
        check("Pin to top" in rows && "Report user" in rows && rows.keys.none { it in listOf("Edit", "Delete", "Lock") }) { rows.keys }

        rows.getValue("Pin to top").performClick()
        val news = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!
        AppHost.waitUntil { news.pinned }
    }

    @Test
    fun theAuthorWithoutPinUpdateLocksTheNews() {
        val selectNetwork = AppHost.launch<android.app.Activity>(AppHost.logIn(Seed.MULTI_EMAIL, Seed.MULTI_PASSWORD))
        AppHost.pickNetwork(selectNetwork, AppHost.standIn.network(Seed.HARBOR).name)
        val home = AppHost.launch<AppCompatActivity>(AppHost.awaitStarted(selectNetwork, MainActivity::class.java))
        val fragment = openOptions(home)
        val rows = rows(fragment.requireView())
        check(rows.keys.containsAll(listOf("Edit", "Delete", "Lock", "Turn off comments")) && "Pin to top" !in rows) { rows.keys }

        rows.getValue("Lock").performClick()
        val news = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!
        AppHost.waitUntil { news.locked }
    }
}
