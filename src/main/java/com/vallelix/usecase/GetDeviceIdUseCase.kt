/*
 * Emits the push channel id from the shared UAirship instance, read on each subscription.
 */
package com.vallelix.usecase

import com.urbanairship.UAirship
import io.reactivex.rxjava3.core.Single

class GetDeviceIdUseCase {

    fun execute(): Single<String> = Single.fromCallable {
        UAirship.shared().pushManager.channelId
    }

}
