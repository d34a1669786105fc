/*
 * Shows the users of one tab, fetching pages from GetUsersUseCase with the current list size as
 * the offset. loadNextPage allows one request at a time and stops once the known total is reached.
 * render redraws the adapter, progress bar and empty view from users, loading and binding. The
 * users list is a field that survives the view, so a rebuilt view shows the users already loaded
 * without fetching again.
 */
package com.vallelix.feature.user.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.RecipientItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.argument
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.FragmentUserListBinding

/**
 * One list of users of a message (a tab of [UserListActivity]), loaded a page at a time as it is
 * scrolled; tapping a user opens the user. Its host hears how many users the list has.
 */
class UserListFragment : Fragment() {

    /** A host that shows the count of each of its lists. */
    interface FragmentTitleUpdatable {
        /**
         * count is the total from the latest page, or the loaded size once a short last page has
         * arrived.
         */
        fun onTabItemsCountUpdated(fragment: Fragment, count: Int)
    }

    @Inject
    lateinit var getUsersUseCase: GetUsersUseCase

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    /** The message (or task) whose users are listed. */
    private var messageEid: String by argument()
    private var tabDescriptor: TabDescriptor by argument()

    /**
     * Set only between onCreateView and onDestroyView; render and onViewCreated return early
     * without it.
     */
    private var binding: FragmentUserListBinding? = null
    private val adapter = DelegatableAdapter()
    private val users = mutableListOf<UserModel>()
    /**
     * -1 means no page has answered yet, so the total check never blocks the first load.
     */
    private var total = -1
    /**
     * Set while a request runs. It keeps a second request from starting and controls the progress
     * bar.
     */
    private var loading: Disposable? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentUserListBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        NetworkColorUtils.setDefaultProgressBarColor(binding.horizontalProgressBar)
        adapter.addDelegate(RecipientItemDelegate { openUser(it.eid) })
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more once the last visible row is within five rows of the end. For
                // example, with 40 users, reaching position 35 loads the next page. Repeated
                // scroll events do no harm because loadNextPage returns while a request is
                // running.
                if (layoutManager.findLastVisibleItemPosition() >= users.size - LOAD_MORE_THRESHOLD) loadNextPage()
            }
        })
        render()
        // Only a view with no users loaded starts a fetch; a rebuilt view keeps what it has.
        if (users.isEmpty()) loadNextPage()
    }

    private fun loadNextPage() {
        // Returns while a request runs or once every counted user is loaded. For example, with
        // total 20 and 20 users, nothing more is requested.
        if (loading != null || (total >= 0 && users.size >= total)) return
        // Without a current network eid, nothing is loaded.
        val networkEid = sharedStorageUtils.getNetworkEid() ?: return
        // users.size is the offset, so each page starts right after the users already loaded.
        loading = getUsersUseCase.execute(networkEid, messageEid, tabDescriptor.collectionType, users.size)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally clears loading on success, on error and on disposal, and render then
                // updates the progress bar.
                loading = null
                render()
            }
            .subscribe({ page ->
                users += page.users
                // A page shorter than asked for is the last one, whatever the total says.
                total = if (page.users.size < GetUsersUseCase.PAGE_SIZE) users.size else page.total
                (activity as? FragmentTitleUpdatable)?.onTabItemsCountUpdated(this, total)
            }, { error ->
                total = users.size
                // An error sets total to the current size, so further scrolling doesn't retry. The
                // error is reported only while the fragment is attached to an activity.
                activity?.let { ErrorHandler.handleError(it, error) }
            })
        // Renders at once so the progress bar appears while the request runs.
        render()
    }

    private fun render() {
        val binding = binding ?: return
        // The whole list is handed to the adapter again on every render.
        adapter.setItems(users.map { it.toItem() })
        binding.horizontalProgressBar.setVisible(loading != null)
        binding.recyclerView.setVisible(users.isNotEmpty())
        // The empty view waits until loading ends, so it doesn't show before the first page
        // arrives.
        binding.emptyLayout.setVisible(users.isEmpty() && loading == null)
    }

    /**
     * Each user becomes a recipient row of type USER, marked deleted when its state is DELETED.
     */
    private fun UserModel.toItem() = RecipientItemUiModel(
        eid = eid,
        type = RecipientModel.Type.USER,
        name = name,
        description = jobTitle,
        avatarUrl = avatarUrl,
        isDeleted = userState == UserModel.UserState.DELETED
    )

    private fun openUser(userEid: String) {
        val networkEid = sharedStorageUtils.getNetworkEid() ?: return
        startActivity(UserActivity.getStartIntent(requireContext(), networkEid, userEid))
    }

    override fun onDestroyView() {
        // Disposing stops a pending page from touching a view that is being destroyed, and
        // resetting loading lets a new view load again.
        loading?.dispose()
        loading = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val LOAD_MORE_THRESHOLD = 5

        /** [parentEid] is the EID of the message (or task) whose users the list shows. */
        @JvmStatic
        fun newInstance(parentEid: String, tabDescriptor: TabDescriptor): UserListFragment =
            UserListFragment().apply {
                this.messageEid = parentEid
                this.tabDescriptor = tabDescriptor
            }
    }
}
