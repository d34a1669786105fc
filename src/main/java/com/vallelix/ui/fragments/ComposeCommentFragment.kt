/*
 * An input field and a send button, built in code, post a comment on the parent message. With
 * hideWhenClosed, the bar follows the stored message and is shown only while that message is
 * neither locked nor closed for comments. forceCompose opens the keyboard on the first creation
 * only. Sending trims the text and ignores blank input; it disables the button until the post ends
 * either way and clears the input only on success. All subscriptions are cleared with the view.
 */
package com.vallelix.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.usecase.PostCommentUseCase
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import nl.vallelix.partspoint.R

/**
 * The bar under a message to write and post a comment on it. With hideWhenClosed it is hidden
 * while the message is locked or closed for comments; with forceCompose it starts with the
 * keyboard open.
 */
class ComposeCommentFragment : Fragment() {

    @Inject
    lateinit var postCommentUseCase: PostCommentUseCase

    @Inject
    lateinit var messageRepository: MessageRepository

    private val disposables = CompositeDisposable()
    private val networkEid get() = requireArguments().getString(NETWORK_EID)!!
    private val parentEid get() = requireArguments().getString(PARENT_EID)!!
    private lateinit var input: EditText
    private lateinit var sendButton: Button

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach, so both dependencies are ready before onCreateView
        // and onViewCreated use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        input = EditText(inflater.context).apply {
            // A fixed id lets the framework save and restore the typed text when the view is
            // recreated.
            id = R.id.composeCommentEditText
            setHint(R.string.COMMENT_HINT)
            // Width 0 with weight 1 makes the input take all the space the button leaves in the
            // row.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        sendButton = Button(inflater.context).apply {
            id = R.id.composeCommentSendButton
            setText(R.string.ACTION_SEND)
            setOnClickListener { send() }
        }
        return LinearLayout(inflater.context).apply {
            addView(input)
            addView(sendButton)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (requireArguments().getBoolean(HIDE_WHEN_CLOSED)) {
            disposables.add(
                messageRepository.observeByEid(parentEid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { message ->
                        val state = (message.toNullable() as? RestrictableModel)?.restrictionState
                        // For example, with isLocked false and isCommentsDisabled true the bar is
                        // hidden; it is shown only when both are false.
                        view.setVisible(state == null || !(state.isLocked || state.isCommentsDisabled))
                    }
            )
        }
        // The saved-state check keeps the keyboard from reopening on every rotation after the
        // first.
        if (savedInstanceState == null && requireArguments().getBoolean(FORCE_COMPOSE)) showKeyboard()
    }

    /** Focuses the input and opens the keyboard for it. */
    fun showKeyboard() {
        input.requestFocus()
        requireContext().getSystemService(InputMethodManager::class.java).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun send() {
        val text = input.text.toString().trim()
        // Input that is empty or only whitespace is dropped without feedback.
        if (text.isEmpty()) return
        // Disabling the button while a post is in flight prevents posting the same comment twice.
        sendButton.isEnabled = false
        disposables.add(
            postCommentUseCase.execute(networkEid, parentEid, text)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { sendButton.isEnabled = true }
                .subscribe({ input.text.clear() }, { ErrorHandler.handleError(requireContext(), it) })
        )
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val PARENT_EID = "PARENT_EID"
        private const val FORCE_COMPOSE = "FORCE_COMPOSE"
        private const val HIDE_WHEN_CLOSED = "HIDE_WHEN_CLOSED"

        @JvmStatic
        fun newCommentInstance(networkEid: String, parentEid: String, forceCompose: Boolean, hideWhenClosed: Boolean = true) =
            ComposeCommentFragment().apply {
                arguments = bundleOf(
                    NETWORK_EID to networkEid, PARENT_EID to parentEid,
                    FORCE_COMPOSE to forceCompose, HIDE_WHEN_CLOSED to hideWhenClosed
                )
            }
    }
}
