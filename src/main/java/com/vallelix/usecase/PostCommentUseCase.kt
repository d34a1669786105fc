package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.domain.MessageModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

/** Posts a comment on the message [parentEid], then fetches its comments again so the list shows the new one. */
class PostCommentUseCase(
    private val messageService: MessageService,
    private val fetchCommentsUseCase: FetchCommentsUseCase,
    @IoScheduler private val scheduler: Scheduler
) {
    /**
     * The comment is created first. A failed refetch fails the Completable even though the comment
     * was posted, and the refetch gets only the first 100 comments.
     */
    fun execute(networkEid: String, parentEid: String, text: String): Completable =
        messageService.createMessage(networkEid, NewMessageRequest(MessageModel.Type.COMMENT.type, text, parent = parentEid))
            .subscribeOn(scheduler)
            .ignoreElement()
            .andThen(fetchCommentsUseCase.execute(networkEid, parentEid))
}
