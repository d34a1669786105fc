/*
 * Plays a single video in a VideoView that fills the activity, with standard playback controls.
 * Both companion builders put the address and the title into the intent under the same private
 * keys, and onCreate reads them back under those keys.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/** Plays one video from its address, titled with its file name. */
class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_FILE_NAME)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_URL)))
        // Calling start before the source is prepared is allowed: the VideoView prepares the
        // address asynchronously and begins playback once it is ready.
        videoView.start()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_FILE_NAME = "file_name"

        /** Plays the HLS stream when there is one, the file at [url] otherwise. */
        @JvmStatic
        fun getStartIntent(context: Context, hls: String?, url: String, fileName: String?): Intent =
            Intent(context, VideoActivity::class.java).putExtra(EXTRA_URL, hls?.takeIf { it.isNotEmpty() } ?: url)
                .putExtra(EXTRA_FILE_NAME, fileName)

        /**
         * Unlike getStartIntent, this uses the address as given, with no stream preference, and
         * requires a file name.
         */
        @JvmStatic
        fun getStartIntentForVideo(context: Context, url: String, fileName: String): Intent =
            Intent(context, VideoActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_FILE_NAME, fileName)
    }
}
