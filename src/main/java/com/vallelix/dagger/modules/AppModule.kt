/*
 * Builds the app-wide objects other code is handed: the application as its Context, one private
 * preferences file, the Environment, the Rx schedulers, a coroutine dispatcher and the JSON and
 * HTTP stack. The preferences feed provideEnvironment. provideRetrofit joins a base URL with an
 * OkHttpClient, Gson and Moshi like those built here. Creating the network objects is left to
 * ApiClients.
 */
package com.vallelix.dagger.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.vallelix.Environment
import com.vallelix.EnvironmentRepository
import com.vallelix.api.ApiClients
import com.vallelix.util.SharedStorageUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The application-wide bindings: context, storage, schedulers, the environment and the network
 * stack.
 */
class AppModule(private val application: Application) {

    fun provideContext(): Context = application

    /**
     * Opens the one file named PREFERENCES_NAME in private mode, so only this app reads it.
     */
    fun provideSharedPreferences(): SharedPreferences =
        application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The system property [API_BASE_URL_PROPERTY] points every server of the environment at one
     * base URL, e.g. a local stand-in; the realtime socket is then at "emitter" under it.
     */
    fun provideEnvironment(preferences: SharedPreferences): Environment {
        val environment = EnvironmentRepository(preferences).provideEnvironment()
        val baseUrl = System.getProperty(API_BASE_URL_PROPERTY) ?: return environment
        return environment.copy(
            authBaseUrl = baseUrl,
            apiBaseUrl = baseUrl,
            emitterUrl = baseUrl.replaceFirst("http", "ws") + "emitter"
        )
    }

    fun provideIoScheduler(): Scheduler = Schedulers.io()

    fun provideUiScheduler(): Scheduler = AndroidSchedulers.mainThread()

    fun provideComputationScheduler(): Scheduler = Schedulers.computation()

    /**
     * The same computation pool that provideComputationScheduler returns.
     */
    fun provideTimerScheduler(): Scheduler = Schedulers.computation()

    /**
     * One shared thread, so work scheduled here runs one task at a time, in order.
     */
    fun provideSingleThreadScheduler(): Scheduler = Schedulers.single()

    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun provideGson(): Gson = ApiClients.createGson()

    fun provideMoshi(): Moshi = ApiClients.createMoshi()

    fun provideOkHttpClient(sharedStorageUtils: SharedStorageUtils): OkHttpClient =
        ApiClients.createOkHttpClient(sharedStorageUtils)

    fun provideRetrofit(baseUrl: String, okHttpClient: OkHttpClient, gson: Gson, moshi: Moshi): Retrofit =
        ApiClients.createRetrofit(baseUrl, okHttpClient, gson, moshi)

    fun provideMixpanelToken(): String = MIXPANEL_TOKEN

    companion object {
        /**
         * Public, unlike the other constants, so other code can name the property read in
         * provideEnvironment.
         */
        const val API_BASE_URL_PROPERTY = "vallelix.apiBaseUrl"
        private const val PREFERENCES_NAME = "vallelix"
        private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
    }
}
