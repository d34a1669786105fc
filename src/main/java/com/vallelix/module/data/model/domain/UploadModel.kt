package com.vallelix.module.data.model.domain

/** A file being uploaded, known by the id StartUploadUseCase gave it. */
data class UploadModel(val id: String, val state: State) {
    /**
     * An upload is in exactly one of these states, and only Finished carries the server EID.
     */
    sealed class State {
        object InProgress : State()

        /** [uploadEid] is the upload's EID on the server, to link it to what it is for. */
        data class Finished(val uploadEid: String) : State()

        data class Failed(val error: Throwable) : State()
    }
}
