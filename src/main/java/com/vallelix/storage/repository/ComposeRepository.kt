/*
 * Holds per-message drafts in a concurrent map. updateBody and setFiles each merge their fields
 * into the stored draft, and discard drops it.
 */
package com.vallelix.storage.repository

import com.vallelix.module.data.model.domain.MentionModel
import java.util.concurrent.ConcurrentHashMap

/** The messages being written, by their (draft) eid: text, mentions and uploaded files. */
class ComposeRepository {
    data class Draft(val body: String = "", val mentions: List<MentionModel> = emptyList(), val fileEids: List<String> = emptyList())

    private val drafts = ConcurrentHashMap<String, Draft>()

    /**
     * An unknown eid gives an empty Draft that is not stored.
     */
    fun getDraft(messageEid: String): Draft = drafts[messageEid] ?: Draft()

    fun updateBody(messageEid: String, body: String, mentions: List<MentionModel>) {
        /**
         * compute applies the copy atomically per key, so a concurrent setFiles keeps its
         * fileEids.
         */
        drafts.compute(messageEid) { _, d -> (d ?: Draft()).copy(body = body, mentions = mentions) }
    }

    fun setFiles(messageEid: String, fileEids: List<String>) {
        drafts.compute(messageEid) { _, d -> (d ?: Draft()).copy(fileEids = fileEids) }
    }

    fun discard(messageEid: String) {
        drafts.remove(messageEid)
    }
}
