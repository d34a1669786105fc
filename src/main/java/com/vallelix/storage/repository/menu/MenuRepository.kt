package com.vallelix.storage.repository.menu

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/** The custom menu of each network, as stored in the database (saving fires DBUpdateTriggerIndex.Menu). */
class MenuRepository(
    @IoScheduler private val scheduler: Scheduler,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger
) {
    /** Emits the network's menu (empty while none is stored) at once and after every change. */
    fun observeMenu(networkEid: String): Observable<List<MenuItemModel>> =
        dbUpdateTrigger.observe(DBUpdateTriggerIndex.Menu)
            .observeOn(scheduler)
            .map { getMenu(networkEid) }
            .distinctUntilChanged()

    /**
     * Runs on every Menu trigger, whichever network changed. distinctUntilChanged then drops lists
     * equal to the last one.
     */
    fun getMenu(networkEid: String): List<MenuItemModel> = dbHandler.getMenu(networkEid)

    fun saveMenu(networkEid: String, items: List<MenuItemModel>) {
        // The trigger is not fired here. Observers refresh only through the database's own Menu
        // trigger on save.
        dbHandler.saveMenu(networkEid, items)
    }
}
