/*
 * Combines the comments under a parent with their stored translations and removes translations
 * that no longer match their comment. On each distinct emission, translatedCommentMap is checked
 * against the current comments. A comment whose body differs from the remembered copy, or that is
 * now deleted, has both its stored translation and its remembered copy removed. The pair of
 * comments and translation map is passed on unchanged.
 */
package com.vallelix.usecase

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.CommentsRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.ConcurrentHashMap

class LoadCommentsWithTranslationUseCase(
    private val commentsRepository: CommentsRepository,
    private val messageTranslationRepository: MessageTranslationRepository,
    @IoScheduler private val scheduler: Scheduler
) {

    /**
     * Keyed by comment eid, it holds the comment as it was when a translation for it was last
     * present. It is shared by every execute call on this instance and updated from scheduler
     * threads.
     */
    private val translatedCommentMap = ConcurrentHashMap<String, CommentModel>()

    fun execute(parentEid: String): Observable<Pair<List<CommentModel>, Map<String, TranslationModel>>> {
        return combineLatestWithPair(
                commentsRepository.observeComments(parentEid),
                messageTranslationRepository.observeByParentEid(parentEid)
            )
            .observeOn(scheduler)
            .distinctUntilChanged()
            .map { (commentModels, messageTranslationMap) ->
                commentModels.forEach { commentModel ->
                    // If comment has been changed, it needs to be translated again
                    if (translatedCommentMap.containsKey(commentModel.eid)) {
                        // For example, a remembered body "Hi" against a current body "Hello" marks
                        // the comment as changed.
                        val isCommentChanged = translatedCommentMap[commentModel.eid]?.body != commentModel.body

                        // If the comment was already translated but it has changed or been deleted,
                        // remove the outdated translation and its entry in the map
                        if (isCommentChanged || commentModel.isDeleted) {
                            messageTranslationRepository.remove(commentModel.eid)
                            translatedCommentMap.remove(commentModel.eid)
                        }
                    }

                    // The translation map is this emission's copy, taken before the removal above,
                    // so an eid still in it is recorded again with the current comment.
                    if (messageTranslationMap.containsKey(commentModel.eid)) translatedCommentMap[commentModel.eid] = commentModel
                }

                commentModels to messageTranslationMap
            }
    }
}
