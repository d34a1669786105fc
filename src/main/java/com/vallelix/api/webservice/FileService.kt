/*
 * Multipart upload of one file into a network, offered in an Rx form and a suspend form that send
 * identical requests.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FileUploadResponse

import io.reactivex.rxjava3.core.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

interface FileService {

    /**
     * The file name travels in the X-File-Name header and the content as one part; each key of the
     * map becomes the name of another form part.
     */
    @Multipart
    @POST("networks/{network_eid}/files/")
    fun uploadFile(
        @Path("network_eid") networkEID: String,
        @Header("X-File-Name") fileName: String,
        @Part file: MultipartBody.Part,
        @PartMap parts: MutableMap<String, RequestBody>
    ): Single<FileUploadResponse>

    @Multipart
    @POST("networks/{network_eid}/files/")
    suspend fun uploadFileCo(
        @Path("network_eid") networkEID: String,
        @Header("X-File-Name") fileName: String,
        @Part file: MultipartBody.Part,
        @PartMap parts: MutableMap<String, RequestBody>
    ): FileUploadResponse
}
