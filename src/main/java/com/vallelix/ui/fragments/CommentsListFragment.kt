/*
 * Lists a message's comments as plain text rows in a vertical layout built in code. On view
 * creation it subscribes to the stored comments together with their translations and redraws the
 * whole list on each emission, then starts a network fetch. The fetch's own result is ignored,
 * since new data reaches the screen only through the stored-comment stream. Both subscriptions sit
 * in one CompositeDisposable that is cleared with the view, so they never write to a layout that
 * is gone.
 */
package com.vallelix.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vallelix.error.ErrorHandler
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.usecase.FetchCommentsUseCase
import com.vallelix.usecase.LoadCommentsWithTranslationUseCase
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import nl.vallelix.partspoint.R

/**
 * The comments of a message, oldest first, each with its author and its text (or translation);
 * shows the stored ones and fetches them again on creation and on [onRefresh].
 */
class CommentsListFragment : Fragment() {

    /**
     * Injected in onAttach before super.onAttach, so it is set before any view callback runs.
     */
    @Inject
    lateinit var loadCommentsWithTranslationUseCase: LoadCommentsWithTranslationUseCase

    @Inject
    lateinit var fetchCommentsUseCase: FetchCommentsUseCase

    private val disposables = CompositeDisposable()
    /**
     * Read from the arguments on each access; it throws if the fragment was not created through
     * newInstance.
     */
    private val networkEid get() = requireArguments().getString(NETWORK_EID)!!
    private val parentEid get() = requireArguments().getString(PARENT_EID)!!
    /**
     * Replaced in every onCreateView; render only reaches it while the subscription made for that
     * view is alive.
     */
    private lateinit var listLayout: LinearLayout

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = requireArguments().getInt(HORIZONTAL_PADDING)
        listLayout = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, 0)
        }
        return listLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables.add(
            loadCommentsWithTranslationUseCase.execute(parentEid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (comments, translations) -> render(comments, translations) }, { ErrorHandler.handleError(requireContext(), it) })
        )
        // Called after the stored stream is subscribed, so comments written by the fetch reach the
        // running subscription.
        onRefresh()
    }

    /** Fetches the comments again; the list follows the stored ones. */
    fun onRefresh() {
        disposables.add(
            fetchCommentsUseCase.execute(networkEid, parentEid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { context?.let { context -> ErrorHandler.handleError(context, it) } })
        )
    }

    private fun render(comments: List<CommentModel>, translations: Map<String, TranslationModel>) {
        // Every emission replaces all rows, so the list mirrors the latest stored set instead of
        // growing.
        listLayout.removeAllViews()
        comments.forEach { comment ->
            listLayout.addView(TextView(listLayout.context).apply {
                // A deleted comment shows the deleted text even when a translation exists.
                // Otherwise a translation for the comment's eid wins over the original body; for
                // example, an entry for "c1" makes row c1 show the translated body.
                val text = if (comment.deletedBy != null) getString(R.string.COMMENT_DELETED) else translations[comment.eid]?.body ?: comment.body
                // A missing author gives an empty name, not the text "null".
                this.text = getString(R.string.COMMENT_ROW, comment.author?.name.orEmpty(), text)
                // ROW_PADDING is applied as raw pixels, not converted from dp.
                setPadding(0, ROW_PADDING, 0, ROW_PADDING)
            })
        }
    }

    override fun onDestroyView() {
        // clear() rather than dispose() leaves the container usable when the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val PARENT_EID = "PARENT_EID"
        private const val HORIZONTAL_PADDING = "HORIZONTAL_PADDING"
        private const val ROW_PADDING = 16

        /** The comments of [parentEid], indented by [horizontalPadding] pixels on both sides. */
        @JvmStatic
        fun newInstance(networkEid: String, parentEid: String, horizontalPadding: Int = 0) = CommentsListFragment().apply {
            arguments = bundleOf(NETWORK_EID to networkEid, PARENT_EID to parentEid, HORIZONTAL_PADDING to horizontalPadding)
        }
    }
}
