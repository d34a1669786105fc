/*
 * Shows one group of a network. onCreate reads the network and group EIDs from the start intent,
 * starts a single getGroup call and fills the header from the response through show. The options
 * item stays hidden until a group has loaded, whichever of onCreateOptionsMenu and show runs
 * first, because each one checks the field the other sets (menu or group). Chosen options come
 * back through applyGroupAction. Notification changes run as Rx work kept in disposables, and
 * leaving goes through the use case's listener. onDestroy disposes that work and cancels the load.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.api.webservice.VallelixService
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.feature.options.group.GroupOption
import com.vallelix.feature.options.group.GroupOptionType
import com.vallelix.feature.options.group.GroupOptionsFragment
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.usecase.ConfigureGroupNotificationsUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityEntityDetailBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A group of the network: name, description and member count, loaded from the API; its options
 * (notifications, leaving) open from the toolbar.
 */
class GroupActivity : AppCompatActivity(), GroupOptionsFragment.ActionsListener {

    @Inject
    lateinit var vallelixService: VallelixService

    @Inject
    lateinit var configureGroupNotificationsUseCase: ConfigureGroupNotificationsUseCase

    @Inject
    lateinit var leaveGroupUseCase: LeaveGroupUseCase

    @Inject
    lateinit var ioScheduler: Scheduler

    @Inject
    lateinit var uiScheduler: Scheduler

    private lateinit var binding: ActivityEntityDetailBinding
    /**
     * Kept only so onDestroy can cancel a load that is still running.
     */
    private var call: Call<GroupResponse>? = null
    private val disposables = CompositeDisposable()
    private lateinit var networkEid: String
    /**
     * Null until the load succeeds. The options item's visibility and the LEAVE option both depend
     * on it.
     */
    private var group: GroupResponse? = null
    /**
     * Null until onCreateOptionsMenu runs. show uses it to reveal the options item when the group
     * arrives after the menu was built.
     */
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before anything
        // below uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityEntityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        NetworkColorUtils.setDefaultProgressBarColor(binding.horizontalProgressBar)

        // Both extras are read with !!, so starting this screen without the extras that
        // getStartIntent puts in throws here.
        networkEid = intent.getStringExtra(NETWORK_EID)!!
        val groupEid = intent.getStringExtra(GROUP_EID)!!
        binding.horizontalProgressBar.setVisible(true)
        // Retrofit delivers the callbacks on Android's main thread, so they update views directly.
        call = vallelixService.getGroup(networkEid, groupEid).also {
            it.enqueue(object : Callback<GroupResponse> {
                override fun onResponse(call: Call<GroupResponse>, response: Response<GroupResponse>) {
                    binding.horizontalProgressBar.setVisible(false)
                    val group = response.body()
                    // A non-2xx status and an empty body both go to onFailure as an HttpException,
                    // so every failed load ends on one error path.
                    if (response.isSuccessful && group != null) show(group) else onFailure(call, HttpException(response))
                }

                override fun onFailure(call: Call<GroupResponse>, t: Throwable) {
                    binding.horizontalProgressBar.setVisible(false)
                    // The cancel in onDestroy also lands here. The isCanceled check hides the
                    // progress bar for it but reports no error.
                    if (!call.isCanceled) ErrorHandler.handleError(this@GroupActivity, t)
                }
            })
        }
    }

    private fun show(group: GroupResponse) {
        this.group = group
        menu?.findItem(R.id.action_options)?.isVisible = true
        supportActionBar?.title = group.name
        binding.titleTextView.text = group.name
        // For example, numMembers 3 picks the plural form for 3 and fills in 3.
        binding.subtitleTextView.text = resources.getQuantityString(R.plurals.GROUP_MEMBER_COUNT, group.numMembers, group.numMembers)
        binding.detailTextView.text = group.description
        // A null or empty description hides the detail text.
        binding.detailTextView.setVisible(!group.description.isNullOrEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.update_menu, menu)
        // The item is shown only if the group has already loaded. Otherwise show reveals it later
        // through the stored menu.
        menu.findItem(R.id.action_options).isVisible = group != null
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_options -> {
                // The group EID comes from the intent again, not from the loaded group.
                val fragment = GroupOptionsFragment.newInstance(networkEid, intent.getStringExtra(GROUP_EID)!!)
                // The fragment reports the chosen option back through applyGroupAction.
                fragment.setListener(this)
                fragment.show(supportFragmentManager, GroupOptionsFragment.TAG)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun applyGroupAction(option: GroupOption) {
        when (option.type) {
            // NOTIFICATIONS_ON passes true and NOTIFICATIONS_OFF passes false. Success changes
            // nothing on screen, and errors go to ErrorHandler.
            GroupOptionType.NOTIFICATIONS_OFF, GroupOptionType.NOTIFICATIONS_ON -> disposables.add(
                configureGroupNotificationsUseCase.execute(networkEid, option.groupEid, option.type == GroupOptionType.NOTIFICATIONS_ON)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({}, { ErrorHandler.handleError(this, it) })
            )
            // Leaving needs the loaded group. Before it arrives, this option does nothing.
            GroupOptionType.LEAVE -> group?.let { group ->
                leaveGroupUseCase.leaveGroup(networkEid, group, object : LeaveGroupUseCase.Listener {
                    // The header is redrawn with the group the use case returns, for example its
                    // new member count.
                    override fun onSuccess(group: GroupResponse) = show(group)
                    override fun onError(t: Throwable, groupEid: String) = ErrorHandler.handleError(this@GroupActivity, t)
                })
            }
        }
    }

    override fun onDestroy() {
        // Drops notification updates still in flight and stops a load that has not yet answered.
        disposables.clear()
        call?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val GROUP_EID = "GROUP_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, groupEid: String): Intent =
            Intent(context, GroupActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(GROUP_EID, groupEid)
    }
}
