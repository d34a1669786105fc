/*
 * Turns a tapped URL into a MessageDetailResult by checking three cases in order. An API link with
 * a files segment goes to DownloadFileRxUseCase, whose boolean picks the download-started or
 * storage-permission result. A path with a users segment fetches that profile on the IO scheduler.
 * Anything else becomes a plain URL navigation.
 */
package com.vallelix.usecase

import android.net.Uri
import com.vallelix.Environment
import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.ui.navigation.NavigateToUser
import com.vallelix.ui.navigation.NavigateToUserFailed
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import org.threeten.bp.ZoneId
import retrofit2.HttpException

/**
 * What a tapped link in a message leads to: a file of the API is downloaded, a link to a user (`.../users/{eid}`)
 * opens the profile (unless the user was anonymized), anything else opens in the browser.
 */
class GetNavigationFromUrlAndDownloadFileUseCase(
    private val vallelixService: VallelixService,
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val environment: Environment,
    @IoScheduler private val scheduler: Scheduler
) {
    fun execute(networkEid: String, url: String): Single<MessageDetailResult> {
        val uri = Uri.parse(url)
        val segments = uri.pathSegments.orEmpty()
        // The segment right after the first "users" is taken as the eid: for .../users/abc/posts
        // it is abc. For a path ending in users it is null, so the link falls through to the
        // browser.
        val userEid = segments.indexOf("users").takeIf { it >= 0 }?.let { segments.getOrNull(it + 1) }
        return when {
            // This is checked before the user case, so an API file URL that also has a users
            // segment is downloaded rather than opened as a profile.
            url.startsWith(environment.apiBaseUrl) && "files" in segments ->
                downloadFileUseCase.execute(url, uri.lastPathSegment).map<MessageDetailResult> { started ->
                    if (started) MessageDetailResult.FileDownloadStarted else MessageDetailResult.RequestStoragePermission
                }
            userEid != null -> Single.fromCallable<MessageDetailResult> {
                // execute() blocks, which is why this runs in fromCallable on the IO scheduler.
                // The device's time zone id is sent with the request.
                val response = vallelixService.getUser(networkEid, userEid, ZoneId.systemDefault().id).execute()
                // A response with no body fails the Single with an HttpException that carries the
                // response.
                val user = response.body() ?: throw HttpException(response)
                MessageDetailResult.Navigation(
                    if (user.userState.equals("anonymized", ignoreCase = true)) {
                        // The match ignores case, so "Anonymized" also blocks the profile.
                        NavigateToUserFailed(ReasonNavigateFailed.UserAnonymized)
                    } else {
                        NavigateToUser(user.eid)
                    }
                )
            }.subscribeOn(scheduler)
            else -> Single.just<MessageDetailResult>(MessageDetailResult.Navigation(NavigateToUrl(url)))
        }
    }
}
