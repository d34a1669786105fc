/*
 * Shows a group's options in a bottom sheet driven by GroupOptionsViewModel. onViewCreated injects
 * dependencies and attaches the adapter. It renders each state's rows and asks the view model to
 * load options for the ids from newInstance. A tapped row goes to the listener set with
 * setListener, and the sheet then dismisses itself.
 */
package com.vallelix.feature.options.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.FragmentMessageOptionsBinding

/**
 * The options a group offers, as a bottom sheet like a message's options; the chosen one goes to
 * the [ActionsListener], which applies it, and the sheet closes.
 */
class GroupOptionsFragment : BottomSheetDialogFragment() {

    fun interface ActionsListener {
        fun applyGroupAction(option: GroupOption)
    }

    companion object {
        val TAG: String = GroupOptionsFragment::class.java.simpleName

        fun newInstance(networkEid: String, groupEid: String) = GroupOptionsFragment().apply {
            this.networkEid = networkEid
            this.groupEid = groupEid
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var networkEid: String by argument()
    private var groupEid: String by argument()

    /**
     * A plain field that isn't restored with the fragment: until setListener is called again, a
     * chosen option reaches no one.
     */
    private var listener: ActionsListener? = null
    private val adapter = DelegatableAdapter().addDelegate(GroupOptionDelegate { apply(it) })

    private val binding by ViewBindingDelegate(FragmentMessageOptionsBinding::inflate)

    fun setListener(listener: ActionsListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to run before viewModelFactory is read below, or the lateinit property throws.
        AndroidSupportInjection.inject(this)
        binding.messageOptionsList.layoutManager = LinearLayoutManager(context)
        binding.messageOptionsList.adapter = adapter

        // Scoped to this fragment, so the same view model and its loaded options survive a
        // configuration change.
        val viewModel = ViewModelProvider(this, viewModelFactory)[GroupOptionsViewModel::class.java]
        viewModel.observeUiState(viewLifecycleOwner) { state -> adapter.setItems(state.options) }
        viewModel.loadOptions(networkEid, groupEid)
    }

    private fun apply(option: GroupOption) {
        listener?.applyGroupAction(option)
        // Allows closing even after the fragment's state was saved, instead of throwing.
        dismissAllowingStateLoss()
    }
}
