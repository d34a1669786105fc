/*
 * Shows a message's options in a bottom sheet and turns the user's pick into an ActionsListener
 * call. onViewCreated injects dependencies, creates MessageOptionsViewModel and asks it to load
 * options for the ids from newInstance, skipping the given types. Each state renders the rows and
 * reacts to a one-shot selection or confirmation. A tap goes to the view model, which either marks
 * the option selected, so render applies it at once, or asks for confirmation, so render shows a
 * dialog whose positive button applies it with the confirmation's date.
 */
package com.vallelix.feature.options.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.FragmentMessageOptionsBinding
import org.threeten.bp.LocalDateTime

/**
 * The options a message offers, as a bottom sheet; the chosen one goes to the [ActionsListener],
 * which applies it, and the sheet closes.
 */
class MessageOptionsFragment : BottomSheetDialogFragment() {

    interface ActionsListener {
        fun applyMessageAction(actionData: ActionData)

        /** [messageType] is the API (legacy) type name; [chosenDate] the date picked for the option, if any. */
        data class ActionData(
            val optionType: OptionType,
            val messageEid: String,
            val messageType: String,
            val networkEid: String,
            val authorEid: String?,
            val chosenDate: LocalDateTime? = null
        )
    }

    companion object {
        val TAG: String = MessageOptionsFragment::class.java.simpleName

        fun newInstance(messageEid: String, messageType: String, networkEid: String, ignoringOptions: List<OptionType>) =
            MessageOptionsFragment().apply {
                this.messageEid = messageEid
                this.messageType = messageType
                this.networkEid = networkEid
                // Copied into an ArrayList, the type the argument property is declared with.
                this.ignoringOptions = ArrayList(ignoringOptions)
            }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onViewCreated; the adapter's click lambdas read it only when a row is tapped,
     * which is after that.
     */
    private lateinit var viewModel: MessageOptionsViewModel

    private var messageEid: String by argument()
    private var messageType: String by argument()
    private var networkEid: String by argument()
    private var ignoringOptions: ArrayList<OptionType> by argument()

    /**
     * Not restored with the fragment: until setListener is called again, chosen options reach no
     * one, though the sheet still dismisses.
     */
    private var listener: ActionsListener? = null
    private val adapter = DelegatableAdapter()
        .addDelegate(MessageOptionDelegate { viewModel.selectOption(it) })
        .addDelegate(PinnedMessageOptionDelegate { viewModel.selectOption(it) })

    private val binding by ViewBindingDelegate(FragmentMessageOptionsBinding::inflate)

    fun setListener(listener: ActionsListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AndroidSupportInjection.inject(this)
        binding.messageOptionsList.layoutManager = LinearLayoutManager(context)
        binding.messageOptionsList.adapter = adapter

        viewModel = ViewModelProvider(this, viewModelFactory)[MessageOptionsViewModel::class.java]
        viewModel.observeUiState(viewLifecycleOwner) { state -> render(state) }
        // toSet drops duplicate option types before they reach the view model.
        viewModel.loadOptions(messageEid, networkEid, ignoringOptions.toSet())
    }

    private fun render(state: MessageOptionsState) {
        adapter.setItems(state.options)
        // A plain selection carries no date, so null is passed.
        state.selected[state]?.let { apply(it, null) }
        // Cancelling only closes the dialog; the sheet stays open for another choice.
        state.confirmation[state]?.let { confirmation ->
            AlertDialog.Builder(requireContext())
                .setTitle(confirmation.text.title)
                .setMessage(confirmation.text.bodyText)
                .setPositiveButton(confirmation.text.confirmationButtonText) { _, _ ->
                    apply(confirmation.option, confirmation.date?.toLocalDateTime())
                }
                .setNegativeButton(R.string.MESSAGE_OPTION_CANCEL, null)
                .show()
        }
    }

    private fun apply(option: MessageOption, chosenDate: LocalDateTime?) {
        // The message type and network come from this sheet's arguments, not the option, so the
        // listener gets the API type name string rather than the option's MessageModel.Type.
        listener?.applyMessageAction(
            ActionsListener.ActionData(option.optionType, option.messageEid, messageType, networkEid, option.authorEid, chosenDate)
        )
        dismissAllowingStateLoss()
    }
}
