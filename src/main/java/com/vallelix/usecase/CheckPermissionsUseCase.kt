/*
 * Checks whether a permission is granted, wrapping the check in Single.fromCallable so it runs on
 * each subscription rather than at call time.
 */
package com.vallelix.usecase

import android.content.Context
import com.vallelix.util.PermissionUtil
import io.reactivex.rxjava3.core.Single

class CheckPermissionsUseCase(
    private val context: Context
) {

    fun execute(permission: String): Single<Boolean> {
        return Single.fromCallable {
            PermissionUtil.isPermissionGranted(context, permission)
        }
    }
}
