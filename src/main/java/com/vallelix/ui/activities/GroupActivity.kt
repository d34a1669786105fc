package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.api.webservice.VallelixService
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityEntityDetailBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** A group of the network: name, description and member count, loaded from the API. */
class GroupActivity : AppCompatActivity() {

    @Inject
    lateinit var vallelixService: VallelixService

    private lateinit var binding: ActivityEntityDetailBinding
    private var call: Call<GroupResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityEntityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        NetworkColorUtils.setDefaultProgressBarColor(binding.horizontalProgressBar)

        val networkEid = intent.getStringExtra(NETWORK_EID)!!
        val groupEid = intent.getStringExtra(GROUP_EID)!!
        binding.horizontalProgressBar.setVisible(true)
        call = vallelixService.getGroup(networkEid, groupEid).also {
            it.enqueue(object : Callback<GroupResponse> {
                override fun onResponse(call: Call<GroupResponse>, response: Response<GroupResponse>) {
                    binding.horizontalProgressBar.setVisible(false)
                    val group = response.body()
                    if (response.isSuccessful && group != null) show(group) else onFailure(call, HttpException(response))
                }

                override fun onFailure(call: Call<GroupResponse>, t: Throwable) {
                    binding.horizontalProgressBar.setVisible(false)
                    if (!call.isCanceled) ErrorHandler.handleError(this@GroupActivity, t)
                }
            })
        }
    }

    private fun show(group: GroupResponse) {
        supportActionBar?.title = group.name
        binding.titleTextView.text = group.name
        binding.subtitleTextView.text = resources.getQuantityString(R.plurals.GROUP_MEMBER_COUNT, group.numMembers, group.numMembers)
        binding.detailTextView.text = group.description
        binding.detailTextView.setVisible(!group.description.isNullOrEmpty())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onDestroy() {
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
