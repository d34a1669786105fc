/*
 * Replaces a group chat's avatar optimistically. It waits for the chat's stored record, writes the
 * new local file URI as the avatar, then uploads the file and points the server at the uploaded
 * icon. If the upload or the server call fails, the earlier thumbnail URL is written back. The
 * upload half starts an upload, watches its record until it reaches Finished or Failed, and turns
 * Failed into an error and Finished into the avatar-update API call.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.ChatService
import com.vallelix.module.data.model.api.request.UpdateChatAvatarRequest
import com.vallelix.module.data.model.domain.ChatModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.module.data.model.error.ApiError.Code.GENERIC_ERROR
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.usecase.uploader.StartUploadUseCase
import com.vallelix.usecase.uploader.UploadRepository
import io.reactivex.rxjava3.core.Completable

class UploadChatAvatarUseCase(
    private val uploadUseCase: StartUploadUseCase,
    private val uploadRepository: UploadRepository,
    private val chatRepository: ChatRepository,
    private val chatApi: ChatService
) {

    /**
     * The chat is read before the local write so the rollback can restore its old avatar.
     * firstOrError takes the first present chat and errors if the stream completes without one.
     */
    fun execute(networkEid: String, chatEid: String, fileUri: String): Completable =
        chatRepository.observeChatByEid(chatEid)
            .filterSome()
            .firstOrError()
            .flatMapCompletable { oldChat ->
                Completable
                    .fromCallable { chatRepository.updateAvatar(chatEid, fileUri) }
                    .andThen(executeUpload(fileUri, networkEid, chatEid))
                    .doOnError {
                        // The rollback reads the thumbnail from group details, so this path
                        // expects the chat to be a group.
                        val oldAvatar = (oldChat.details as ChatModel.ChatDetails.Group).iconThumbnailUrl
                        chatRepository.updateAvatar(chatEid, oldAvatar)
                    }
            }

    /**
     * chatEid is passed as the upload's messageId with type "icon", which ties the upload to this
     * chat.
     */
    private fun executeUpload(fileUri: String, networkEid: String, chatEid: String): Completable =
        uploadUseCase.execute(
            fileUri = fileUri,
            networkId = networkEid,
            messageId = chatEid,
            uploadType = "icon"
        )
            .flatMapObservable { uploadRepository.observeUploadById(it) }
            .filterSome()
            .filter { it.state is UploadModel.State.Finished || it.state is UploadModel.State.Failed }
            .firstOrError()
            .flatMapCompletable {
                // The filter above lets only Finished and Failed through, so the else branch is
                // not reached.
                when (val state = it.state) {
                    is UploadModel.State.Failed -> Completable.error(ApiError(GENERIC_ERROR, "Upload failed"))
                    is UploadModel.State.Finished ->
                        chatApi.updateAvatar(
                            networkEID = networkEid,
                            conversationEID = chatEid,
                            request = UpdateChatAvatarRequest(UpdateChatAvatarRequest.Icon(eid = state.uploadEid))
                        )
                    else -> throw IllegalStateException("Filtered out")
                }
            }
}
