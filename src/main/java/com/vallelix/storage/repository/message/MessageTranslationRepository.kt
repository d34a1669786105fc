package com.vallelix.storage.repository.message

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.module.data.model.domain.TranslationModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The translations the user asked for in this session, by message (or comment) EID. They are not
 * stored: a restart shows the original texts again.
 */
class MessageTranslationRepository {

    /**
     * The same map is kept twice, once for each stream style. update always sets both together.
     */
    private val translations = MutableStateFlow<Map<String, TranslationModel>>(emptyMap())
    private val translationsRx = BehaviorSubject.createDefault<Map<String, TranslationModel>>(emptyMap())

    /**
     * No scheduler here: emits on the thread that called save or remove.
     */
    fun observeByEid(eid: String): Observable<Optional<TranslationModel>> =
        translationsRx.map { it[eid].toOptional() }.distinctUntilChanged()

    fun observeByEidCo(eid: String): Flow<Optional<TranslationModel>> =
        translations.map { it[eid].toOptional() }.distinctUntilChanged()

    /** The translations of the comments of [parentEid], by comment EID. */
    fun observeByParentEid(parentEid: String): Observable<Map<String, TranslationModel>> =
        translationsRx.map { all -> all.filterValues { it.parentEid == parentEid } }.distinctUntilChanged()

    /**
     * Read from the StateFlow, which update keeps equal to the Rx value.
     */
    fun getByEid(eid: String): TranslationModel? = translations.value[eid]

    fun save(translation: TranslationModel) = update { it + (translation.eid to translation) }

    /**
     * Removing an unknown eid yields an equal map, so distinct observers see nothing.
     */
    fun remove(eid: String) = update { it - eid }

    /**
     * Synchronized so two changes cannot both start from the same old map and lose one. It also
     * keeps onNext calls serial.
     */
    @Synchronized
    private fun update(change: (Map<String, TranslationModel>) -> Map<String, TranslationModel>) {
        // Each change builds a new map, so observers hold snapshots that later saves do not alter.
        val updated = change(translations.value)
        translations.value = updated
        translationsRx.onNext(updated)
    }
}
