/*
 * Reads a content URI into a multipart request and posts it through FileService, recording the
 * upload's state in UploadRepository under a random id. execute saves InProgress before the upload
 * starts, so an observer of the returned id finds an entry at once. The upload's own subscription
 * later replaces that entry with Finished or Failed. Nothing happens until the Single from execute
 * is subscribed.
 */
package com.vallelix.usecase.uploader

import android.content.Context
import android.net.Uri
import com.vallelix.api.webservice.FileService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UploadModel
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Starts uploading a file to a network and gives its upload id at once; the upload goes on in the
 * background and [UploadRepository] follows its state until it is finished or failed.
 */
class StartUploadUseCase(
    private val context: Context,
    private val fileService: FileService,
    private val uploadRepository: UploadRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {

    /** [uploadType] says what the file is for ("icon", "attachment", ...), [messageId] what it belongs to. */
    fun execute(fileUri: String, networkId: String, messageId: String, uploadType: String): Single<String> =
        Single.fromCallable {
            // A random UUID, so two uploads of the same file get separate entries.
            val id = UUID.randomUUID().toString()
            uploadRepository.saveUpload(UploadModel(id, UploadModel.State.InProgress))
            // upload subscribes by itself and returns at once; its subscription is not kept, so
            // disposing the returned Single does not stop the upload.
            upload(id, Uri.parse(fileUri), networkId, messageId, uploadType)
            id
        }

    private fun upload(id: String, uri: Uri, networkId: String, messageId: String, uploadType: String) {
        Single.fromCallable {
            val resolver = context.contentResolver
            // A URI whose type the resolver does not know is sent as image/jpeg.
            val mimeType = resolver.getType(uri) ?: "image/jpeg"
            // The whole file is read into memory; a null stream throws inside the callable, so the
            // state becomes Failed.
            val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
            // Falls back to the upload id when the URI has no last path segment.
            val fileName = uri.lastPathSegment ?: id
            val part = MultipartBody.Part.createFormData("file", fileName, bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
            // The type and message fields go as plain text beside the file part.
            val parts = mutableMapOf<String, RequestBody>(
                "type" to uploadType.toRequestBody(TEXT),
                "message" to messageId.toRequestBody(TEXT)
            )
            fileName to (part to parts)
        }
            .flatMap { (fileName, request) -> fileService.uploadFile(networkId, fileName, request.first, request.second) }
            .subscribeOn(ioScheduler)
            .subscribe(
                { response -> uploadRepository.saveUpload(UploadModel(id, UploadModel.State.Finished(response.eid))) },
                { error -> uploadRepository.saveUpload(UploadModel(id, UploadModel.State.Failed(error))) }
            )
    }

    private companion object {
        val TEXT = "text/plain".toMediaTypeOrNull()
    }
}
