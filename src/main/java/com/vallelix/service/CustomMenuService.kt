package com.vallelix.service

import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.usecase.FetchAndStoreMenuUseCase
import io.reactivex.rxjava3.core.Observable

/**
 * Keeps the active network's custom menu live: a notification on the network's menu channel
 * fetches the menu again.
 */
class CustomMenuService(
    private val notificationBus: NotificationBus,
    private val fetchAndStoreMenuUseCase: FetchAndStoreMenuUseCase,
    private val menuRepository: MenuRepository,
    private val networkRepositoryRx: NetworkRepositoryRx
) {
    private var channel: String? = null

    /**
     * The payload's "network" names whose menu to fetch. A payload without it, or with it empty,
     * fetches nothing.
     */
    private val listener = NotificationBus.ChannelListener { payload ->
        payload.optString("network").takeIf { it.isNotEmpty() }?.let { fetchAndStoreMenuUseCase.execute(it, true) }
    }

    /**
     * Moves the subscription to [networkEid]'s menu channel.
     */
    @Synchronized
    fun subscribe(networkEid: String) {
        // Leaves the previous channel first, so only one network's menu channel is heard at a
        // time. Calling again with the same EID unsubscribes and then subscribes again.
        channel?.let { notificationBus.unsubscribe(it, listener) }
        channel = "menu:$networkEid".also { notificationBus.subscribe(it, listener) }
    }

    /**
     * The active network's menu, again whenever the network or its stored menu changes.
     */
    fun observeMenu(): Observable<List<MenuItemModel>> =
        networkRepositoryRx.observeActiveNetwork()
            .map { it.eid }
            .distinctUntilChanged()
            .switchMap { menuRepository.observeMenu(it) }
}
