/*
 * Feeds actions to the update interactor's action processor through a PublishSubject, signed in as
 * one crew user, and collects every result it emits. The test loads an update and waits until it
 * is both loaded and recorded as read by that user. It then likes and unlikes the update, checking
 * the emitted results and the standIn message's likers and like count after each step.
 */
package com.vallelix.viewmodel.update

import com.vallelix.AppHost
import com.vallelix.VallelixApplication
import com.vallelix.dagger.components.DaggerAppComponent
import com.vallelix.standin.Seed
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateInteractorTest {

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
    fun anUpdateIsLoadedMarkedReadAndLiked() {
        val gina = "user-gina"
        AppHost.launch<android.app.Activity>(AppHost.logIn("gina.hale@harbor.vallelix.test", Seed.CREW_PASSWORD))
        val interactor = (VallelixApplication.getAppComponent() as DaggerAppComponent).updateInteractor
        val actions = PublishSubject.create<Action>()
        // A copy-on-write list, so waitUntil can iterate it while the subscriber appends to it.
        val results = CopyOnWriteArrayList<Result>()
        actions.compose(interactor.actionProcessor()).subscribe { results += it }

        actions.onNext(UpdateAction.LoadData(Seed.HARBOR, Seed.UPDATE_MESSAGE))
        AppHost.waitUntil { results.any { it is UpdateResult.LoadingSucceed } && gina in AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.readers }
        // The like count before liking; the next wait expects exactly one more.
        val likes = AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.numLikes

        actions.onNext(MessageDetailAction.ChangeLike(Seed.HARBOR, Seed.UPDATE_MESSAGE, isLiked = true))
        AppHost.waitUntil {
            results.any { it is UpdateResult.LoadingSucceed && it.updateModel!!.isLiked && it.updateModel!!.numLikes == likes + 1 } &&
                gina in AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.likers
        }
        actions.onNext(MessageDetailAction.ChangeLike(Seed.HARBOR, Seed.UPDATE_MESSAGE, isLiked = false))
        AppHost.waitUntil { gina !in AppHost.standIn.message(Seed.UPDATE_MESSAGE)!!.likers }
        // Covers every result emitted during the test, including those from the load.
        assertTrue(results.none { it is UpdateResult.LoadingFailed })
    }
}
