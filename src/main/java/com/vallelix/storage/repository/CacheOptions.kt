package com.vallelix.storage.repository

/** Where a callback-style repository takes a result from. */
enum class CacheOptions {
    /** The stored copy only. */
    CACHE_ONLY,
    /** The stored copy first (when there is one), then the fresh one from the API. */
    CACHE_AND_UPDATE,
    /** Only the fresh copy from the API, stored on arrival. */
    UPDATE_ONLY
}
