/*
 * Holds two checks. The first builds the file use case on a MessageService made from the same
 * OkHttp and Retrofit providers the app graph uses. It checks that a file message's details are
 * mapped and that its URL serves the message's bytes. This needs the session saved by logIn,
 * because the client is built from those preferences. The second check covers how
 * FilesStringProvider shortens folder paths.
 */
package com.vallelix.usecase

import android.app.Activity
import com.vallelix.AppHost
import com.vallelix.AppHost.standIn
import com.vallelix.VallelixApplication
import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.modules.AppModule
import com.vallelix.module.data.model.domain.FileModel.PathItem
import com.vallelix.standin.Seed
import com.vallelix.util.SharedStorageUtils
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetFileUseCaseTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            AppHost.start()
        }
    }

    @get:Rule
    val host = AppHost.Rule()

    @Test
    fun aFilesDetailsAndBytesComeFromItsMessage() {
        AppHost.launch<Activity>(AppHost.logIn(Seed.SINGLE_EMAIL, Seed.SINGLE_PASSWORD))
        // The API clients as the graph makes them, for the signed-in session.
        val module = AppModule(AppHost.application())
        val preferences = VallelixApplication.getAppComponent().preferences
        // Kept in a variable because the download below goes through the same client.
        val client = module.provideOkHttpClient(SharedStorageUtils(preferences))
        val retrofit = module.provideRetrofit(module.provideEnvironment(preferences).apiBaseUrl, client, module.provideGson(), module.provideMoshi())

        // blockingGet waits for the single result and rethrows any error, so a failed call fails
        // the test at this line.
        val file = GetFileUseCase(retrofit.create(MessageService::class.java)).execute(Seed.HARBOR, Seed.FILE_MESSAGE).blockingGet()

        val expected = standIn.message(Seed.FILE_MESSAGE)!!.file!!
        // The four fields are compared as one list, so a mismatch shows all of them together.
        assertEquals(listOf(Seed.FILE_MESSAGE, expected.filename, expected.mimeType, expected.size), listOf(file.eid, file.name, file.mimeType, file.size))
        // use closes the response after its bytes are read.
        val bytes = client.newCall(Request.Builder().url(file.url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(standIn.fileBytes(expected), bytes)
    }

    @Test
    fun longPathsKeepTheirEndsAndTheRootIsNamed() {
        val strings = FilesStringProvider(AppHost.application())
        val path = listOf(PathItem(Seed.HARBOR, ""), PathItem("f1", "Docks"), PathItem("f2", "Cranes"), PathItem("f3", "2024"), PathItem("f4", "May"))
        // The root item has an empty name and is shown as "Network files". With five levels, the
        // middle ones collapse into "..." and only the last, May, is kept. Items are joined by
        // runs of five spaces.
        assertEquals("Network files     ...     May", strings.formatPath(path).toString())
        // With three items nothing is left out.
        assertEquals("Network files     Docks     Cranes", strings.formatPath(path.take(3)).toString())
    }
}
