/*
 * Fetches a message by network and file eid, passing an empty map as the extra argument, and
 * exposes the result as a FileModel through LegacyFileModel.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.LegacyFileModel
import io.reactivex.rxjava3.core.Single

class GetFileUseCase(
    private val messageService: MessageService
) {

    fun execute(networkEid: String, fileEid: String): Single<FileModel> {
        return messageService.getMessage(networkEid, fileEid, mapOf())
            .map { LegacyFileModel(it) }
    }
}
