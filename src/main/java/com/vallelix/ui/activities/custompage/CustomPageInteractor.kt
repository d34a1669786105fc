/*
 * Turns a stream of actions into a stream of results for a custom page. Each LoadCustomPage action
 * is handed to loadCurrentPage, which fetches the page on the IO dispatcher and emits either a
 * loaded result or an error result. The same action stream also goes to the html body delegate,
 * and merge interleaves both outputs into one result stream.
 */
package com.vallelix.ui.activities.custompage

import com.vallelix.dagger.IoDispatcher
import com.vallelix.ui.activities.custompage.PageResult.PageLoaded
import com.vallelix.ui.activities.custompage.PageResult.PageLoadingError
import com.vallelix.usecase.FetchCustomPageUseCase
import com.vallelix.viewmodel.delegates.htmlbody.HtmlBodyInteractorDelegateCo
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest

class CustomPageInteractor(
    private val fetchCustomPageUseCase: FetchCustomPageUseCase,
    internal val htmlBodyInteractorDelegate: HtmlBodyInteractorDelegateCo,
    @IoDispatcher
    private val ioDispatcher: CoroutineDispatcher
) : CoInteractor<Action, Result> {

    /**
     * Because of transformLatest, a new load action cancels a fetch that is still running, so only
     * the latest page's result is emitted.
     */
    override fun actionProcessor(action: Flow<Action>) : Flow<Result> = merge(
        action.filterIsInstance<PageAction.LoadCustomPage>().transformLatest { emitAll(loadCurrentPage(it)) },
        // The html body delegate answers the taps inside the page body on the same action stream
        htmlBodyInteractorDelegate.actionProcessor(action)
    )

    fun loadCurrentPage(page: PageAction.LoadCustomPage) : Flow<PageResult> =
        flow<PageResult> {
            // Because catch sits after flowOn, a failure in the fetch becomes a PageLoadingError
            // and this flow completes normally instead of failing the merged stream.
            val response = fetchCustomPageUseCase.execute(page.networkEid, page.pageEid)
            emit(PageLoaded(response.body, response.icon, response.title))
        }.flowOn(ioDispatcher)
            .catch { emit(PageLoadingError(it)) }
}
