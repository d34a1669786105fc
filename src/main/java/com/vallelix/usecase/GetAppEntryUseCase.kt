package com.vallelix.usecase

import com.vallelix.api.ApiJsonResponseParsers
import com.vallelix.api.webservice.AppsService
import com.vallelix.module.data.model.api.response.ApplicationResponse
import com.vallelix.module.data.model.domain.ApplicationModel
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Maybe

class GetAppEntryUseCase(private val appsService: AppsService, private val dbHandler: IDBHandler) {

    /**
     * You have to manually subscribe to the resulting observable to fetch the app data.
     *
     * @param networkEid Network eid
     * @param appEid App eid
     * @return Maybe of [ApplicationModel]
     */
    fun execute(networkEid: String, appEid: String): Maybe<ApplicationModel> =
        getAppFromCachedNetwork(networkEid, appEid)
                .switchIfEmpty(appsService.getApp(networkEid, appEid))
                .filter { it.entries?.isNotEmpty() ?: false }
                .map { it.localName.orEmpty() to ApiJsonResponseParsers.getBestAppEntry(it.entries!!, false) }
                .filter { it.second != null }
                .map { ApplicationModel(appEid, it.second!!, it.first) }
                .onErrorComplete()

    private fun getAppFromCachedNetwork(networkEid: String, appEid: String): Maybe<ApplicationResponse> =
        Maybe.fromCallable { dbHandler.getNetworkAppById(networkEid, appEid) }

}
