package com.vallelix.storage.repository.poll

/** The answers of the poll being composed, in the order they are shown. */
class AnswersRepository {
    /**
     * Volatile, so a list assigned on one thread is seen whole by readers on another.
     */
    @Volatile
    var answers: List<String> = emptyList()
}
