/*
 * Saves a draft message body with the user mentions marked in it: the text is stored as a plain
 * string, and every MentionSpan on a Spannable becomes a mention with an offset and a length.
 */
package com.vallelix.usecase

import android.text.Spannable
import com.vallelix.controller.message.MentionSpan
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.storage.repository.ComposeRepository
import io.reactivex.rxjava3.core.Completable

class UpdateComposeMessageBodyUseCase(
    private val composeRepository: ComposeRepository
) {

    fun execute(messageEid: String, text: CharSequence): Completable {
        return Completable.fromCallable {
            val mentions = collectMentions(text)
            composeRepository.updateBody(messageEid, text.toString(), mentions)
        }
    }

    /**
     * A CharSequence that is not Spannable gives an empty list; a span over characters 6 to 11,
     * for example, becomes offset 6 and length 5.
     */
    private fun collectMentions(sequence: CharSequence): List<MentionModel> {
        if (sequence !is Spannable) return listOf()

        val mentions = sequence.getSpans(0, sequence.length, MentionSpan::class.java)
        return mentions.map {
            MentionModel(
                offset = sequence.getSpanStart(it),
                length = sequence.getSpanEnd(it) - sequence.getSpanStart(it),
                userEid = it.eid,
                type = MentionModel.Type.USER
            )
        }
    }
}
