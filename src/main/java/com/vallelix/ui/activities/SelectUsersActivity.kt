/*
 * Shows a searchable, paged list of users in a network and lets the caller pick one or more of
 * them, returning their eids as the activity result. The companion builds the launch Intent from
 * Kotlin arguments, a React Native map or a JSON object, and onCreate reads those extras back
 * through delegated properties. Taps in either list and search input go to SelectUsersViewModel,
 * which publishes SelectUsersState. onChanged then redraws both lists, the progress bar and any
 * one-shot error, load-more or selection event. Closing through collectResultAndFinish returns a
 * result only when enough users are selected.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.facebook.react.bridge.ReadableMap
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.controller.reactnative.ReactActivityManager
import com.vallelix.controller.web_app.VallelixAppApiBridge
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.emptyToNull
import com.vallelix.extensions.ViewUtils
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.models.UserUiModel
import com.vallelix.ui.view.Debouncer
import com.vallelix.util.LoadMoreListener
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.UiUtils
import com.vallelix.util.extra
import com.vallelix.util.unsafeLazy
import com.vallelix.viewmodel.selectusers.SelectUsersState
import com.vallelix.viewmodel.selectusers.SelectUsersViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivitySelectUsersBinding
import nl.vallelix.vallelix.databinding.ViewHorizontalProgressBarBinding
import nl.vallelix.vallelix.databinding.ViewMergedHorizontalProgressBarBinding
import org.json.JSONObject

/**
 * Registers itself as the Observer of the view model's state, so every state change arrives in
 * onChanged on this instance.
 */
class SelectUsersActivity : AppCompatActivity(), Observer<SelectUsersState> {

    private lateinit var binding: ActivitySelectUsersBinding
    private lateinit var progressBinding: ViewMergedHorizontalProgressBarBinding
    /**
     * Re-reads binding on each access, so it is only valid once onCreate has assigned binding.
     */
    private val progressParentBinding: ViewHorizontalProgressBarBinding get() = binding.progressInclude

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private var searchView: SearchView? = null

    private val networkEid: String by extra(NETWORK_EID)

    /**
     * Minimum number of selected users that collectResultAndFinish accepts before it returns a
     * result.
     */
    private val numRequiredUsers: Int by extra(NUM_REQUIRED_USERS)
    private val customTitle: String? by extra(TITLE)
    private val searchHint: String? by extra(SEARCH_HINT)
    private val selectMultiple: Boolean by extra(SELECT_MULTIPLE)

    /**
     * Falls back to an empty list when the Intent has no extras or no list under this key. The
     * same list is passed to init and to every search reload.
     */
    private val filteredEids: List<String> by unsafeLazy {
        intent.extras?.getStringArrayList(FILTERED_USERS_EIDS) ?: emptyList()
    }

    /**
     * Given to viewModel.init only. After that the selection lives in the view model state, not in
     * this list.
     */
    private val preSelectedEids: List<String> by unsafeLazy {
        intent.extras?.getStringArrayList(SELECTED_USERS_EIDS) ?: emptyList()
    }

    /**
     * Shows the horizontal strip of chosen users. Its items are also the source of the result eids
     * in collectResultAndFinish.
     */
    private val selectedUsersAdapter = DelegatableAdapter()
    private val allUsersAdapter = DelegatableAdapter()

    /**
     * The lambda reads viewModel and searchQuery when it runs, so pages load for whichever query
     * was last applied. The isLoading and hasMore flags it checks are refreshed from each state in
     * onChanged.
     */
    private val loadMoreListener = LoadMoreListener(allUsersAdapter) {
        viewModel.loadMore(networkEid, searchQuery)
    }

    private lateinit var viewModel: SelectUsersViewModel

    /**
     * Holds the query currently applied to the list, so that paging and new searches use the same
     * filter.
     */
    private var searchQuery: String? = null

    /**
     * Submit and text-change events both go through this debouncer. Only the query that finally
     * fires replaces searchQuery and reloads the list from the start through loadData.
     */
    private val searchDebounce = object : Debouncer<String>(400) {
        override fun onActivated(query: String) {
            searchQuery = query.emptyToNull()
            viewModel.loadData(networkEid, searchQuery, filteredEids)
        }
    }

    /**
     * The order matters. Injection must run before ViewModelProvider reads viewModelFactory. Both
     * adapters need their delegates before the first state is drawn. The scroll listener is
     * attached after viewModel is assigned, because its callback uses viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidInjection.inject(this)

        binding = ActivitySelectUsersBinding.inflate(layoutInflater)
        // Binds the merged progress-bar layout to the root of the included view, so the bar itself
        // can be tinted below.
        progressBinding = ViewMergedHorizontalProgressBarBinding.bind(binding.progressInclude.root)
        setContentView(binding.root)

        binding.toolbar.title = customTitle ?: getString(R.string.SELECT_USERS_TITLE)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        NetworkColorUtils.setDefaultProgressBarColor(progressBinding.horizontalProgressBar)

        binding.selectedUsersRecycler.adapter = selectedUsersAdapter
        binding.selectedUsersRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        binding.allUsersRecycler.adapter = allUsersAdapter
        binding.allUsersRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Both delegates call toggleSelection. Tapping a row in the full list or an avatar in the
        // selected strip adds or removes the same user.
        allUsersAdapter.addDelegate(
            UserAdapterDelegate(
                type = UserListAdapter.ItemType.USERS,
                onUserClicked = { user ->
                    viewModel.toggleSelection(user)
                }
            )
        )
        selectedUsersAdapter.addDelegate(
            UserAdapterDelegate(
                type = UserListAdapter.ItemType.SELECTED,
                onAvatarClicked = { user ->
                    viewModel.toggleSelection(user)
                }
            )
        )

        viewModel = ViewModelProvider(this, viewModelFactory)[SelectUsersViewModel::class.java]
        // Observing starts before init, so the state that init produces reaches onChanged.
        viewModel.observeUiState(this, this)

        viewModel.init(networkEid, filteredEids, preSelectedEids)

        binding.allUsersRecycler.addOnScrollListener(loadMoreListener)
        lifecycle.addObserver(searchDebounce)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_participants, menu)
        NetworkColorUtils.setMenuIconsTint(menu)

        // Assumes the menu resource defines a search item whose actionView is a SearchView; the
        // cast fails otherwise.
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView

        searchView?.run {
            // Lets the expanded search field take the whole toolbar width instead of the
            // SearchView default width.
            this.maxWidth = Integer.MAX_VALUE
            this.setIconifiedByDefault(true)
            this.queryHint = searchHint ?: getString(R.string.SEARCH_IN_HINT, getString(R.string.MENU_ITEM_PERSONS))

            // Removes the left margin of the SearchView's internal edit frame, which it finds by
            // id inside its own layout.
            val searchFrame = findViewById<LinearLayout>(R.id.search_edit_frame)
            val frameParams = searchFrame.layoutParams as LinearLayout.LayoutParams
            frameParams.leftMargin = 0

            // Returning true from both callbacks marks the event as handled, so the SearchView
            // does not run its default submit handling.
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchDebounce.debounce(query)
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    searchDebounce.debounce(newText)
                    return true
                }
            })
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishes without calling setResult, so the caller gets the Android default of
            // RESULT_CANCELED and no eids.
            android.R.id.home -> {
                UiUtils.hideSoftKeyboard(this)
                finish()
                true
            }
            R.id.done -> {
                collectResultAndFinish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Begins a transition on the root so that visibility changes animate. The recyclers' children
     * are excluded, which leaves row changes to the diff-based adapter updates.
     */
    override fun onChanged(state: SelectUsersState?) {
        state ?: return

        val autoTransition = AutoTransition()

        autoTransition.excludeChildren(R.id.allUsersRecycler, true)
        autoTransition.excludeChildren(R.id.selectedUsersRecycler, true)

        TransitionManager.beginDelayedTransition(binding.rootView, autoTransition)

        // Copies the paging flags into the listener so that it neither starts a second load while
        // one is running nor asks for pages past the end.
        loadMoreListener.isLoading = state.isLoading
        loadMoreListener.hasMore = state.hasMore

        // Each diff compares the adapter's current items with the new list, so only changed rows
        // are rebound.
        selectedUsersAdapter.setItemsWithDiffs(
            state.selectedUsers,
            CommonDiffUtilCallback(selectedUsersAdapter.items, state.selectedUsers)
        )
        allUsersAdapter.setItemsWithDiffs(
            state.allUsers,
            CommonDiffUtilCallback(allUsersAdapter.items, state.allUsers)
        )

        // Hides the selected-users area entirely when nothing is selected.
        ViewUtils.setVisible(binding.selectedUsersViews, state.selectedUsers.isNotEmpty())
        ViewUtils.setVisible(progressParentBinding.horizontalProgressBarContainer, state.isLoading)

        // Each of these get calls yields either a value or null. Only a non-null result triggers
        // its side effect: showing an error, checking for more pages, or reacting to a new
        // selection.
        state.error.get(state)?.run {
            ErrorHandler.handleError(this@SelectUsersActivity, this)
        }
        state.checkLoadMore.get(state)?.run {
            loadMoreListener.trigger(binding.allUsersRecycler)
        }
        val selectionAdded = state.selectionAdded.get(state)
        selectionAdded?.run {
            searchView?.setQuery(null, false)
            searchView?.isIconified = true
            // Scrolls the strip to its last item so the user who was just added is in view.
            binding.selectedUsersRecycler.scrollToPosition(state.selectedUsers.size - 1)
        }

        // Example: with selectMultiple false and nothing preselected, the first tap adds one user,
        // selectionAdded is set and the size is 1, so the screen closes with that user. If a user
        // was preselected, that first state has no selectionAdded, so nothing closes.
        if (!selectMultiple && selectionAdded != null && state.selectedUsers.size == 1) {
            // In case of single select, just go back when the user picks someone; a preselected
            // user alone keeps the screen open.
            collectResultAndFinish()
        }
    }

    /**
     * Reads the eids from the selected adapter's items rather than from the state. The cast
     * assumes every item there is a UserUiModel.
     */
    private fun collectResultAndFinish() {
        val selectedEids = selectedUsersAdapter.items.map { user -> (user as UserUiModel).eid }

        // Example: with numRequiredUsers 2 and one user selected, a plural message is shown and
        // the activity stays open.
        if (selectedEids.size < numRequiredUsers) {
            val message = resources.getQuantityString(R.plurals.ERROR_NOT_ENOUGH_USERS_SELECTED, numRequiredUsers, numRequiredUsers)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent()
        // Returns the eids under the same key that carries preselected eids in the launch Intent,
        // so callers can reuse that key to read them.
        intent.putStringArrayListExtra(SELECTED_USERS_EIDS, ArrayList(selectedEids))
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Extra keys shared by the launch Intent, the delegated properties above and the result
     * Intent.
     */
    companion object {
        const val FILTERED_USERS_EIDS = "FILTERED_USERS_EIDS"
        const val SELECTED_USERS_EIDS = "SELECTED_USERS_EIDS"
        const val SELECT_MULTIPLE = "SELECT_MULTIPLE"
        const val NUM_REQUIRED_USERS = "NUM_REQUIRED_USERS"
        const val NETWORK_EID = "NETWORK_EID"
        const val TITLE = "TITLE"
        const val SEARCH_HINT = "SEARCH_HINT"

        /**
         * Always writes every extra, so every key is present. title and searchHint may be null,
         * and single selection must be asked for with selectMultiple false.
         */
        fun newIntent(
            context: Context,
            networkEid: String,
            filteredIds: Collection<String> = emptyList(),
            selectedEids: Collection<String> = emptyList(),
            numRequiredUsers: Int = 1,
            title: String? = null,
            searchHint: String? = null,
            selectMultiple: Boolean = true,
        ): Intent {
            return Intent(context, SelectUsersActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(FILTERED_USERS_EIDS, ArrayList(filteredIds))
                .putExtra(SELECTED_USERS_EIDS, ArrayList(selectedEids))
                .putExtra(NUM_REQUIRED_USERS, numRequiredUsers)
                .putExtra(SELECT_MULTIPLE, selectMultiple)
                .putExtra(SEARCH_HINT, searchHint)
                .putExtra(TITLE, title)
        }

        /**
         * Writes only the keys that are present in reactParams, so absent keys leave their extras
         * unset. This variant never sets SEARCH_HINT.
         */
        fun newIntent(context: Context, networkEid: String, reactParams: ReadableMap): Intent {
            return Intent(context, SelectUsersActivity::class.java).apply {
                putExtra(NETWORK_EID, networkEid)
                if (reactParams.hasKey("excludedUserIds")) {
                    putExtra(
                        FILTERED_USERS_EIDS, ReactActivityManager.readableArrayToStringList(
                            reactParams.getArray("excludedUserIds")
                        ),
                    )
                }
                if (reactParams.hasKey("numRequiredUsers")) {
                    putExtra(NUM_REQUIRED_USERS, reactParams.getInt("numRequiredUsers"))
                }
                if (reactParams.hasKey("selectMultiple")) {
                    putExtra(SELECT_MULTIPLE, reactParams.getBoolean("selectMultiple"))
                }
                if (reactParams.hasKey("selectedUserIds")) {
                    putExtra(
                        SELECTED_USERS_EIDS, ReactActivityManager.readableArrayToStringList(
                            reactParams.getArray("selectedUserIds")
                        ),
                    )
                }
                if (reactParams.hasKey("title")) {
                    putExtra(TITLE, reactParams.getString("title"))
                }
            }
        }

        /**
         * Mirrors the React variant for a JSON payload. The org.json getters throw JSONException
         * when a present key holds a value that cannot be converted, such as a non-numeric
         * numRequiredUsers.
         */
        fun newIntent(context: Context, networkEid: String, jsonObject: JSONObject): Intent {
            return Intent(context, SelectUsersActivity::class.java).apply {
                putExtra(NETWORK_EID, networkEid)
                if (jsonObject.has("excludedUserIds")) {
                    putExtra(
                        FILTERED_USERS_EIDS, VallelixAppApiBridge.getStringListFromJsonArray(
                            jsonObject.getJSONArray("excludedUserIds")
                        ),
                    )
                }
                if (jsonObject.has("numRequiredUsers")) {
                    putExtra(NUM_REQUIRED_USERS, jsonObject.getInt("numRequiredUsers"))
                }
                if (jsonObject.has("selectMultiple")) {
                    putExtra(SELECT_MULTIPLE, jsonObject.getBoolean("selectMultiple"))
                }
                if (jsonObject.has("selectedUserIds")) {
                    putExtra(
                        SELECTED_USERS_EIDS, VallelixAppApiBridge.getStringListFromJsonArray(
                            jsonObject.getJSONArray("selectedUserIds")
                        ),
                    )
                }
                if (jsonObject.has("title")) {
                    putExtra(TITLE, jsonObject.getString("title"))
                }
            }
        }
    }
}
