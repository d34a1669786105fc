package com.vallelix.module.data.model.api.response

import com.vallelix.module.data.model.domain.PlatformAnnouncementModel

/** Answer of `GET platform-announcement/`: the current announcement, or null when there is none. */
data class PlatformAnnouncementResponse(
    val announcement: PlatformAnnouncementModel? = null
)
