/*
 * Loads one user from the web service, passing the device's time-zone id, and fills the shared
 * entity detail layout. The call is started once in onCreate and kept so that onDestroy can cancel
 * it. A successful response with a body is shown. An error response or an empty body is wrapped in
 * an HttpException and handled like a network failure. The progress bar is visible only while the
 * call is pending.
 */
package com.vallelix.feature.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.api.webservice.VallelixService
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import java.util.TimeZone
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.ActivityEntityDetailBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** A user of the network: name, job title and email, loaded from the API. */
class UserActivity : AppCompatActivity() {

    @Inject
    lateinit var vallelixService: VallelixService

    private lateinit var binding: ActivityEntityDetailBinding
    /**
     * Kept only so that onDestroy can cancel the request.
     */
    private var call: Call<UserResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityEntityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        NetworkColorUtils.setDefaultProgressBarColor(binding.horizontalProgressBar)

        // Both extras must be present: a missing one makes !! throw a NullPointerException.
        val networkEid = intent.getStringExtra(NETWORK_EID)!!
        val userEid = intent.getStringExtra(USER_EID)!!
        binding.horizontalProgressBar.setVisible(true)
        // By default, Retrofit on Android delivers enqueue callbacks on the main thread, which is
        // why they update views directly.
        call = vallelixService.getUser(networkEid, userEid, TimeZone.getDefault().id).also {
            it.enqueue(object : Callback<UserResponse> {
                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    binding.horizontalProgressBar.setVisible(false)
                    val user = response.body()
                    // A successful status with no body also goes to onFailure, wrapped in
                    // HttpException just like a non-2xx response.
                    if (response.isSuccessful && user != null) show(user) else onFailure(call, HttpException(response))
                }

                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    binding.horizontalProgressBar.setVisible(false)
                    // A cancelled call, as after onDestroy, is not reported as an error.
                    if (!call.isCanceled) ErrorHandler.handleError(this@UserActivity, t)
                }
            })
        }
    }

    private fun show(user: UserResponse) {
        supportActionBar?.title = user.fullName
        binding.titleTextView.text = user.fullName
        binding.subtitleTextView.text = user.jobTitle
        // An empty or missing job title or email hides its line instead of leaving a blank one.
        binding.subtitleTextView.setVisible(!user.jobTitle.isNullOrEmpty())
        binding.detailTextView.text = user.email
        binding.detailTextView.setVisible(!user.email.isNullOrEmpty())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // The Up arrow simply closes this screen and returns to the one that opened it.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onDestroy() {
        // Cancelling makes the pending call end in onFailure with isCanceled true, so no error
        // follows the closed screen.
        call?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val USER_EID = "USER_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, userEid: String): Intent =
            Intent(context, UserActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(USER_EID, userEid)
    }
}
