package com.vallelix.storage.repository.featuretoggle

import com.vallelix.dagger.IoScheduler
import com.vallelix.util.apiVersionsComparator
import com.vallelix.util.extractApiVersions
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The toggles this build decides for itself. This build turns on the postable-options endpoint,
 * link navigation on custom pages and task duplication; the cached database stays off.
 */
class LocalFeatureToggleRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * Created with DEFAULT_TOGGLES, so a value exists before any save.
     */
    private val toggles: BehaviorSubject<LocalFeatureToggleModel> = BehaviorSubject.createDefault(DEFAULT_TOGGLES)

    /** Emits the current toggles at once and again after each [save] that changes them. */
    fun observe(): Observable<LocalFeatureToggleModel> = toggles.observeOn(scheduler).distinctUntilChanged()

    /**
     * Never null: the subject has a default, and only onNext is ever called on it.
     */
    fun get(): LocalFeatureToggleModel = toggles.value!!

    /**
     * Serialized because a Subject's onNext must not be called from two threads at once.
     */
    @Synchronized
    fun save(model: LocalFeatureToggleModel) {
        toggles.onNext(model)
    }

    /**
     * The API version this build talks: [BASE_API_VERSION], or a higher version that a toggle
     * switched on requires (see ApiVersion).
     */
    fun getApiVersion(): Single<String> =
        Single.fromCallable {
            (extractApiVersions(get()) + BASE_API_VERSION).maxWithOrNull(apiVersionsComparator()) ?: BASE_API_VERSION
        }

    companion object {
        /** The API version of this build, as reported to analytics. */
        const val BASE_API_VERSION = "1.11.11"

        /**
         * These values feed getApiVersion. Turning on a field marked with ApiVersion can raise the
         * reported version.
         */
        val DEFAULT_TOGGLES = LocalFeatureToggleModel(
            cachedDatabase = false,
            postableOptionsEndpoint = true,
            customPageLinkNavigation = true,
            taskDuplication = true
        )
    }
}
