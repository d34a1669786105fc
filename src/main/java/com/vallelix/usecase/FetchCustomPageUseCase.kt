/*
 * Loads a custom page for a network: a given page eid fetches that page, and a null eid falls back
 * to the network's current page.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.CustomPageService
import com.vallelix.module.data.model.api.response.CustomPageResponse

class FetchCustomPageUseCase(private val customPageService: CustomPageService) {

    suspend fun execute(networkEid: String, pageEid: String? = null): CustomPageResponse =
        when {
            pageEid != null -> customPageService.getPageByEid(networkEid, pageEid)
            else -> customPageService.getCurrentPage(networkEid)
        }
}
