package com.vallelix.usecase

import com.vallelix.module.data.model.api.request.CreatePollRequest
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository

/** Posting a composed poll: the request is made of the question and what the repositories hold. */
abstract class PostPollUseCase(
    private val pollRepository: ComposePollRepository,
    private val pollAnswersRepository: AnswersRepository,
) {
    /** The request for [question] (none is an empty question); blank answers are left out. */
    protected fun createPollRequest(question: String?): CreatePollRequest =
        CreatePollRequest(
            message = question.orEmpty(),
            recipients = pollRepository.recipientEids,
            answers = pollAnswersRepository.answers.filter { it.isNotBlank() }
        )
}
