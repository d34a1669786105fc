package com.vallelix.feature.news.detail

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.standin.Seed
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsDetailViewModelTest {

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
    fun aNewsItemIsReadAndTranslated() {
        val hugo = "user-hugo"
        val home = AppHost.launch<AppCompatActivity>(AppHost.logIn("hugo.ives@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val factory = (VallelixApplication.getAppComponent() as DaggerAppComponent).viewModelFactory
        val viewModel = ViewModelProvider(ViewModelStore(), factory).get(NewsDetailViewModel::class.java)
        var state = NewsItemState()
        viewModel.observeUiState(home) { state = it }
        val news = AppHost.standIn.message(Seed.NEWS_MESSAGE)!!

        viewModel.loadNewsItem(Seed.HARBOR, Seed.NEWS_MESSAGE, withTranslation = true)
        AppHost.waitUntil { state.newsItem?.translation != null && !state.isLoading && hugo in news.readers }
        val item = state.newsItem!!
        check(item.title == "New safety rules on the quay" && item.isAcknowledgeable && !item.isAcknowledgedByUser)
    }
}
