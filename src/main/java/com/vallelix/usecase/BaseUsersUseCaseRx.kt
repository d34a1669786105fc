package com.vallelix.usecase

/** Use cases loading pages of a collection of users into UserRepository, where screens observe them. */
abstract class BaseUsersUseCaseRx {

    /** Which users to load, from which [offset]; [collectionEid] names the collection they are kept in. */
    sealed class Params {
        abstract val networkEid: String
        /**
         * Defaults to 0, the first page.
         */
        abstract val offset: Int
        abstract val collectionEid: String

        data class ChatParticipants(
            override val networkEid: String,
            val chatEid: String,
            override val offset: Int = 0
        ) : Params() {
            /**
             * Keyed per chat, e.g. chat "c1" gives "c1/participants", so different chats'
             * participants are kept apart.
             */
            override val collectionEid: String get() = "$chatEid/participants"
        }
    }

    companion object {
        /**
         * The number of users a page is meant to hold.
         */
        const val PAGE_SIZE = 20
    }
}
