/*
 * Holds the custom page's PageState. loadCurrentPage posts a load action, the interactor turns
 * actions into results, and stateReducer folds each result into a new state. The html body
 * delegate is given postAction, so the actions it posts go through the same pipeline.
 */
package com.vallelix.ui.activities.custompage

import com.vallelix.ui.activities.custompage.PageAction.LoadCustomPage
import com.vallelix.ui.activities.custompage.PageResult.PageLoaded
import com.vallelix.ui.activities.custompage.PageResult.PageLoadingError
import com.vallelix.util.Logger
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.delegates.htmlbody.HtmlBodyResult
import com.vallelix.viewmodel.delegates.htmlbody.HtmlBodyViewModelDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result

class CustomPageViewModel(
    interactor: CustomPageInteractor,
    private val htmlBodyViewModelDelegate: HtmlBodyViewModelDelegate.Impl,
    private val logger: Logger
) : CoViewModel<Action, Result, PageState>(interactor), HtmlBodyViewModelDelegate by htmlBodyViewModelDelegate {

    init {
        // Wires the delegate to this ViewModel's postAction so that its requests reach the
        // interactor's action stream.
        htmlBodyViewModelDelegate.setPostAction(::postAction)
    }

    /**
     * Blank body, icon and title with no pending one-shot events until a page has loaded.
     */
    override val defaultState: PageState
        get() = PageState("", "", "", OneShot.empty(), OneShot.empty(), OneShot.empty())

    /**
     * A PageLoaded result replaces the whole state, which drops any pending error, permission or
     * navigation event. Every other handled result copies the previous state and sets just one
     * one-shot field.
     */
    override fun stateReducer(): (PageState, Result) -> PageState = { prevState, result ->
        when (result) {
            is PageLoaded -> PageState(
                body = result.body,
                icon = result.icon,
                title = result.title,
                error = OneShot.empty(),
                askForStoragePermission = OneShot.empty(),
                navigateTo = OneShot.empty()
            )

            is PageLoadingError -> prevState.copy(error = OneShot(result.error))

            is HtmlBodyResult.RequestStoragePermission ->
                prevState.copy(askForStoragePermission = OneShot(Unit))

            is MessageDetailResult.Navigation ->
                prevState.copy(navigateTo = OneShot(result.navigateTo))

            else -> prevState.copy().also {
                // Results without a case leave the state unchanged apart from being copied, and
                // their class name is reported.
                logger.report("Unhandled result: ${result.javaClass.simpleName}")
            }
        }
    }

    /**
     * pageEid may be null and is passed to the action unchanged.
     */
    fun loadCurrentPage(networkEid: String, pageEid: String?) {
        postAction(LoadCustomPage(networkEid, pageEid))
    }
}
