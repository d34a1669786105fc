package com.vallelix.usecase.uploader

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UploadModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/** The uploads started in this run of the app, by id, as streams of their state. */
class UploadRepository(@IoScheduler private val ioScheduler: Scheduler) {

    private val uploads = ConcurrentHashMap<String, UploadModel>()
    /**
     * Created with a value, so a new observer gets the current state at once.
     */
    private val updatedTrigger = BehaviorSubject.createDefault(Unit)

    /** Emits the upload (None while unknown) at once and after every change to an upload. */
    fun observeUploadById(id: String): Observable<Optional<UploadModel>> =
        updatedTrigger.observeOn(ioScheduler)
            .map { uploads[id].toOptional() }
            .distinctUntilChanged()

    /**
     * Every save wakes every observer; distinctUntilChanged drops emissions for uploads that did
     * not change.
     */
    fun saveUpload(upload: UploadModel) {
        // The map is written before the trigger fires, so observers read the new state.
        uploads[upload.id] = upload
        updatedTrigger.onNext(Unit)
    }
}
