package com.vallelix.feature.file.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

/** Shows one image of a set full screen, titled with its name. */
class FullscreenImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        val urls = intent.getStringArrayListExtra(EXTRA_URLS).orEmpty()
        title = intent.getStringArrayListExtra(EXTRA_NAMES)?.getOrNull(position)
        val imageView = ImageView(this)
        setContentView(imageView)
        urls.getOrNull(position)?.let { Glide.with(this).load(it).into(imageView) }
    }

    companion object {
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_URLS = "image_urls"
        private const val EXTRA_NAMES = "image_names"

        @JvmStatic
        fun getStartIntent(context: Context, position: Int, imageUrls: List<String>, imageNames: List<String>): Intent =
            Intent(context, FullscreenImageActivity::class.java)
                .putExtra(EXTRA_POSITION, position)
                .putStringArrayListExtra(EXTRA_URLS, ArrayList(imageUrls))
                .putStringArrayListExtra(EXTRA_NAMES, ArrayList(imageNames))
    }
}
