package com.vallelix.api

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.moshi.Moshi
import com.vallelix.api.typeadapter.InstantTypeAdapter
import com.vallelix.api.typeadapter.LocalTimeTypeAdapter
import com.vallelix.api.typeadapter.ZonedDateTimeTypeAdapter
import com.vallelix.api.typeadapter.moshi.MoshiAdapterFactories
import com.vallelix.api.typeadapter.moshi.UriJsonAdapter
import com.vallelix.api.typeadapter.moshi.UrlTypeJsonAdapterFactory
import com.vallelix.util.SharedStorageUtils
import java.util.concurrent.Executor
import okhttp3.OkHttpClient
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * How the app's JSON and HTTP clients are made; the graph calls these once and shares the results
 * (the same Gson and Moshi go to the DBHandler).
 */
object ApiClients {

    /** Gson for API bodies and stored rows: Instant as epoch seconds, LocalTime and ZonedDateTime as ISO text. */
    @JvmStatic
    fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Instant::class.java, InstantTypeAdapter())
        .registerTypeAdapter(LocalTime::class.java, LocalTimeTypeAdapter())
        .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeTypeAdapter())
        // Enum map keys (notification types) are written under their @SerializedName, as they are read.
        .enableComplexMapKeySerialization()
        .create()

    /** Moshi for the custom menu: the polymorphic factories, the UrlType subclasses and java.net.URI. */
    @JvmStatic
    fun createMoshi(): Moshi {
        val factories = MoshiAdapterFactories()
        // Moshi consults these factories in the order added, ahead of its built-in adapters. The
        // sealed UrlType goes to urlTypeFactory. Its subclasses go to UrlTypeJsonAdapterFactory,
        // which declines the base type.
        return Moshi.Builder()
            .add(factories.menuItemModelFactory)
            .add(factories.urlTypeFactory)
            .add(UrlTypeJsonAdapterFactory())
            .add(UriJsonAdapter())
            .build()
    }

    /** OkHttp with the stored access token added to every request. */
    @JvmStatic
    fun createOkHttpClient(sharedStorageUtils: SharedStorageUtils): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AuthorizationInterceptor(sharedStorageUtils))
            .build()

    /**
     * Retrofit on [baseUrl] (must end with "/"): Gson or Moshi per body type, RxJava 3 return types
     * (run on the subscribing thread), and Call callbacks delivered on [callbackExecutor], the main
     * thread by default as on a device.
     */
    @JvmStatic
    @JvmOverloads
    fun createRetrofit(
        baseUrl: String,
        okHttpClient: OkHttpClient,
        gson: Gson,
        moshi: Moshi,
        callbackExecutor: Executor = mainThreadExecutor()
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(ApiConverterFactory(gson, moshi))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .callbackExecutor(callbackExecutor)
        .build()

    /**
     * An Executor that runs each task later on the main thread, in the order posted, through the
     * main Looper's message queue.
     */
    @JvmStatic
    fun mainThreadExecutor(): Executor {
        // Bound to the main Looper rather than the calling thread's, so this works from any
        // thread, including one without a Looper.
        val handler = Handler(Looper.getMainLooper())
        // The Boolean from post is dropped. A task posted after the main Looper has quit never
        // runs.
        return Executor { handler.post(it) }
    }
}
