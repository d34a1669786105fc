package com.vallelix.usecase

import com.vallelix.api.webservice.MenuService
import com.vallelix.dagger.IoScheduler
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Loads a network's custom menu from the API into storage, where the screens observe it.
 */
class FetchAndStoreMenuUseCase(
    private val menuService: MenuService,
    private val menuRepository: MenuRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {
    /**
     * Without [forceRefresh] a menu already stored is kept and nothing is fetched. A failed fetch
     * leaves the stored menu as it was.
     */
    fun execute(networkEid: String, forceRefresh: Boolean): Disposable =
        Completable.defer {
            // Read inside defer, so the stored menu is checked on the IO scheduler when
            // subscribed. An empty stored menu counts as missing and is fetched again.
            if (!forceRefresh && menuRepository.getMenu(networkEid).isNotEmpty()) {
                Completable.complete()
            } else {
                // Saved only on success. Errors go to the logging handler, so the returned
                // Disposable never sees them.
                menuService.getMenu(networkEid)
                    .doOnSuccess { menuRepository.saveMenu(networkEid, it) }
                    .ignoreElement()
            }
        }
            .subscribeOn(ioScheduler)
            .subscribe({}, { Logger.reportWarning(TAG, "Could not load the menu of $networkEid", it) })

    companion object {
        private const val TAG = "FetchAndStoreMenuUseCase"
    }
}
