package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.feature.activitycontrol.LockoutRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3

/**
 * No model is emitted while there is no active user, because filterSome drops the empty ones and
 * combineLatest waits for all three sources. The last distinctUntilChanged drops models that are
 * equal in all four fields.
 */
class CheckIsUserLockedOutUseCase(
    private val lockoutRepository: LockoutRepository,
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val userRepository: UserRepository
) {
    /**
     * Emits once an active network and user exist, then on every change of the lockout state or
     * of either eid; an unchanged model is not emitted again. The user is locked out while the daily
     * usage is exceeded and the statement is not accepted.
     */
    fun execute(): Observable<LockoutModel> =
        Observable.combineLatest(
            lockoutRepository.observeLockout(),
            networkRepositoryRx.observeActiveNetwork().map { it.eid }.distinctUntilChanged(),
            userRepository.observeActiveUser().filterSome().map { it.eid }.distinctUntilChanged(),
            Function3 { lockout, networkEid: String, userEid: String ->
                LockoutModel(
                    networkEid = networkEid,
                    userEid = userEid,
                    pushState = lockout.pushState,
                    isUserLockedOut = lockout.dailyUsageExceed && !lockout.activityStatementAccepted
                )
            }
        ).distinctUntilChanged()
}
