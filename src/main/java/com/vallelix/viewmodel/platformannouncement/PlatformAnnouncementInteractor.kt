/*
 * Maps announcement actions to results off the caller's thread. actionProcessor moves the stream
 * to the IO scheduler, and publish shares it so that each typed branch filters one upstream
 * subscription. It then merges the branch outputs. Subscribe actions follow the repository's
 * observe stream and map each emission to DataLoaded or NoAnnouncement. DismissAnnouncement calls
 * the repository's dismiss and emits no result itself, so the banner only changes when the
 * observed stream emits again.
 */
package com.vallelix.viewmodel.platformannouncement

import com.gojuno.koptional.Some
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsAction.DismissAnnouncement
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsAction.Subscribe
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsResult.DataLoaded
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementsResult.NoAnnouncement
import com.vallelix.viewmodel.rx.Interactor

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class PlatformAnnouncementInteractor(
    @IoScheduler private val ioScheduler: Scheduler,
    private val platformAnnouncementRepository: PlatformAnnouncementRepository
) : Interactor<PlatformAnnouncementsAction, PlatformAnnouncementsResult> {

    override fun actionProcessor(): ObservableTransformer<in PlatformAnnouncementsAction, out PlatformAnnouncementsResult> {
        return ObservableTransformer<PlatformAnnouncementsAction, PlatformAnnouncementsResult> {
            it.observeOn(ioScheduler)
                .publish { shared ->
                    Observable.merge(
                        listOf(
                            shared.ofType(Subscribe::class.java).compose(subscribeToDataProcessor),
                            shared.ofType(DismissAnnouncement::class.java).compose(dismissProcessor),
                        )
                    )
                }
        }
    }

    private val subscribeToDataProcessor = ObservableTransformer<Subscribe, PlatformAnnouncementsResult> {
        // Subscribe is posted as a single object, so repeated subscribe calls are equal and get
        // dropped here. Only the first starts a repository subscription, and switchMap never
        // restarts it.
        it.distinctUntilChanged().switchMap {
            platformAnnouncementRepository.observe()
                .map { maybeModel ->
                    (maybeModel as? Some)?.value
                        ?.takeIf { it.isDismissed == false }
                        ?.let { DataLoaded(it) }
                        ?: NoAnnouncement
                }
        }
    }

    private val dismissProcessor = ObservableTransformer<DismissAnnouncement, PlatformAnnouncementsResult> {
        // The Completable completes without items, so toObservable contributes nothing to the
        // merged results.
        it.flatMapCompletable {
            Completable.fromCallable { platformAnnouncementRepository.dismiss() }
        }.toObservable()
    }
}
