/*
 * Shows a paged list of a message's recipients, driven by a view model whose state controls the
 * progress bar, pull-to-refresh spinner, list contents and empty layout. onViewCreated injects
 * dependencies, wires the refresh and scroll listeners, obtains the view model, subscribes to its
 * state and only then requests the first page. Scrolling near the end requests the next page,
 * using the current item count as the offset. Each state update resets the isLoading and hasMore
 * flags that guard those requests. Tapping a recipient opens a user or group screen depending on
 * its type.
 */
package com.vallelix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.RecipientItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.argument
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.recipients.MessageRecipientsListState
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.FragmentSimpleListBinding

class MessageRecipientsListFragment : Fragment() {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory
    private lateinit var viewModel: MessageRecipientsListViewModel

    /**
     * Both ids are read through the argument delegate, so they must be set via newInstance before
     * the fragment is shown.
     */
    private var networkEid: String by argument()
    private var messageEid: String by argument()

    private lateinit var adapter: DelegatableAdapter
    private var hasMore = true
    /**
     * Copied from each state, but the scroll listener also sets it to true so further scrolls
     * don't request the same page before the view model answers.
     */
    private var isLoading = false

    @Inject
    lateinit var stringProvider: StringProvider

    private val binding: FragmentSimpleListBinding by ViewBindingDelegate(FragmentSimpleListBinding::inflate)
    private val horizontalProgressBar: ProgressBar get() = binding.horizontalProgressBar.horizontalProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AndroidSupportInjection.inject(this)

        // The lambda runs only on a user gesture, by which time viewModel has been assigned below.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadRecipients(networkEid, messageEid)
        }

        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager

        adapter = setupAdapter()
        binding.recyclerView.adapter = adapter
        setupLoadMoreListener(layoutManager)

        NetworkColorUtils.setDefaultProgressBarColor(horizontalProgressBar)

        viewModel =
            ViewModelProvider(this, viewModelsFactory)[MessageRecipientsListViewModel::class.java]

        // Subscribing before initRecipients means the state produced by the first load is not
        // missed.
        viewModel.observeUiState(this) { state -> handleRecipientsState(state) }

        // Start with initial loading of recipients
        viewModel.initRecipients(networkEid, messageEid)
    }

    private fun handleRecipientsState(state: MessageRecipientsListState?) = state?.run {
        this@MessageRecipientsListFragment.isLoading = isLoading
        hasMore = !isLastPage

        horizontalProgressBar.setVisible(isLoading)

        // This line can only switch the spinner off, never on: it stays visible while the
        // user-started refresh is loading and clears once loading ends.
        binding.refreshLayout.isRefreshing = binding.refreshLayout.isRefreshing && isLoading

        // The diff compares the adapter's current items with the new ones before they are
        // replaced.
        adapter.setItemsWithDiffs(items, CommonDiffUtilCallback(adapter.items, state.items))

        binding.recyclerView.setVisible(state.items.isNotEmpty())
        // Requiring not-loading keeps the empty layout hidden during the first load, when the list
        // is still empty.
        binding.emptyLayout.setVisible(state.items.isEmpty() && !state.isLoading)

        // Handle a pending error from state
        error[this]?.run {
            ErrorHandler.handleError(requireActivity(), this)
        }
    }

    private fun setupAdapter() = DelegatableAdapter().apply {
        addDelegate(RecipientItemDelegate { onRecipientClicked(it) })
    }

    private fun setupLoadMoreListener(layoutManager: LinearLayoutManager) {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isLoading || !hasMore) return

                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // With 20 items the next page is requested once position 15 is visible, passing 20
                // as the offset; with fewer than 5 items, any scroll qualifies.
                if (lastVisibleItemPosition >= adapter.items.size - 5) {
                    isLoading = true
                    viewModel.loadMore(networkEid, messageEid, adapter.items.size)
                }
            }
        })
    }

    private fun onRecipientClicked(recipient: RecipientItemUiModel) {
        // Recipients of any other type are ignored.
        if (recipient.type == RecipientModel.Type.USER) {
            requireContext().startActivity(
                UserActivity.getStartIntent(
                    requireContext(),
                    networkEid,
                    recipient.eid
                )
            )
        } else if (recipient.type == RecipientModel.Type.GROUP) {
            startActivity(
                GroupActivity.getStartIntent(
                    requireContext(),
                    networkEid,
                    recipient.eid
                )
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(networkEid: String, messageEid: String): MessageRecipientsListFragment {
            // The properties are assigned through the argument delegate so they are available to
            // onViewCreated.
            return MessageRecipientsListFragment().apply {
                this.networkEid = networkEid
                this.messageEid = messageEid
            }
        }
    }
}
