/*
 * Shows the edit history of one message in one network, with both identifiers passed as the extras
 * "NETWORK_EID" and "MESSAGE_EID". onCreate inflates the layout, sets up the toolbar and list,
 * then gets the view model, subscribes this activity to its state and asks it to load data. The
 * retry button repeats that same request. Each state the view model emits goes through onChanged,
 * which switches between the loading, error and list views and passes the messages to the adapter.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.EditHistoryItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.ViewUtils
import com.vallelix.ui.state.UiStateRender
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.edithistory.EditHistoryState
import com.vallelix.viewmodel.edithistory.EditHistoryViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityEditHistoryBinding

class EditHistoryActivity : AppCompatActivity(), UiStateRender<EditHistoryState>, Observer<EditHistoryState> {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: EditHistoryViewModel
    private lateinit var binding: ActivityEditHistoryBinding

    private lateinit var networkEid: String
    private lateinit var messageEid: String

    private val adapter = DelegatableAdapter().apply {
        addDelegate(EditHistoryItemDelegate())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to run before the view model is created further down, because that step
        // reads viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityEditHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar()

        NetworkColorUtils.setDefaultProgressBarColor(binding.horizontalProgressBar)

        // A missing extra throws a NullPointerException here; getIntent always sets both keys.
        networkEid = intent.getStringExtra("NETWORK_EID")!!
        messageEid = intent.getStringExtra("MESSAGE_EID")!!

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@EditHistoryActivity)
            adapter = this@EditHistoryActivity.adapter
            addItemDecoration(DividerItemDecoration(this@EditHistoryActivity, DividerItemDecoration.VERTICAL))
        }

        viewModel = ViewModelProvider(this, viewModelFactory).get(EditHistoryViewModel::class.java)
        // Observing starts before loadData, so the first state pushed by the load can be rendered.
        viewModel.observeUiState(this, this)
        viewModel.loadData(networkEid, messageEid)

        binding.errorLayout.retryButton.setOnClickListener {
            viewModel.loadData(networkEid, messageEid)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow only finishes this activity and does not go to a parent screen.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.NAVIGATION_UPDATE_TITLE))
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
    }

    override fun onChanged(state: EditHistoryState?) {
        state ?: return
        ViewUtils.setVisible(binding.loadingLayout, state.isLoading)
        ViewUtils.setVisible(binding.errorLayout.root, state.isError)
        // The list is shown only when the state is neither loading nor an error and has messages.
        // If loading and error are both false but there are no messages, the list stays hidden and
        // the adapter still gets the empty list.
        ViewUtils.setVisible(binding.recyclerView, !state.isError && !state.isLoading && state.messages.isNotEmpty())
        adapter.setItems(state.messages)
        // ErrorHandler is called only when the error lookup returns a non-null value.
        state.error.get(state)?.apply { ErrorHandler.handleError(this@EditHistoryActivity, this) }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, networkId: String, messageEid: String): Intent {
            return Intent(context, EditHistoryActivity::class.java)
                    .putExtra("NETWORK_EID", networkId)
                    .putExtra("MESSAGE_EID", messageEid)
        }
    }
}
