/*
 * Shows a set of images full screen in a horizontal pager, one page per URL, opening at the
 * position given in the start intent. The start intents put the URLs, the names and the start
 * position into extras. onCreate reads them back, hands the URLs to the adapter, and registers a
 * page callback that sets the title to the name at the selected page. Names and URLs are matched
 * by index only, so if the name list is shorter than the URL list, the later pages get an empty
 * title.
 */
package com.vallelix.feature.file.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.vallelix.util.NetworkColorUtils
import nl.vallelix.vallelix.databinding.ActivityFullscreenImageBinding

/**
 * Shows images full screen, one page each, starting at the chosen one; the title is the shown
 * image's name.
 */
class FullscreenImageActivity : AppCompatActivity() {

    /**
     * Set in onCreate before anything reads it; being lateinit, any use before then throws.
     */
    private lateinit var binding: ActivityFullscreenImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullscreenImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)

        // A missing extra becomes an empty list, so the pager then has no pages and no name ever
        // becomes the title.
        val urls = intent.getStringArrayListExtra(IMAGE_URLS).orEmpty()
        val names = intent.getStringArrayListExtra(IMAGE_NAMES).orEmpty()
        binding.imagesPager.adapter = ImagesAdapter(urls)
        binding.imagesPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getOrNull with orEmpty turns a missing name into an empty title instead of an
                // index error.
                title = names.getOrNull(position).orEmpty()
            }
        })
        // Runs after the adapter and the callback are in place; false jumps to the page without
        // the scroll animation.
        binding.imagesPager.setCurrentItem(intent.getIntExtra(POSITION, 0), false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow only closes this screen, returning to whatever started it.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each page is a bare ImageView that fills the pager, so the holder needs no fields of its
     * own.
     */
    private class ImagesAdapter(private val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Glide loads into the reused view, replacing what it showed for an earlier position;
            // the cast holds because onCreateViewHolder only creates ImageViews.
            Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
        }
    }

    companion object {
        /**
         * Extra keys shared by getStartIntent, which writes them, and onCreate, which reads them.
         */
        private const val IMAGE_URLS = "IMAGE_URLS"
        private const val IMAGE_NAMES = "IMAGE_NAMES"
        private const val POSITION = "POSITION"

        /** Pages through [imageUrls], starting at [position]. */
        @JvmStatic
        fun getStartIntent(context: Context, position: Int, imageUrls: List<String>, imageNames: List<String>): Intent =
            Intent(context, FullscreenImageActivity::class.java)
                .putStringArrayListExtra(IMAGE_URLS, ArrayList(imageUrls))
                .putStringArrayListExtra(IMAGE_NAMES, ArrayList(imageNames))
                .putExtra(POSITION, position)

        /** Shows one image. */
        @JvmStatic
        fun getStartIntent(context: Context, imageUrl: String, imageName: String?): Intent =
            getStartIntent(context, 0, listOf(imageUrl), listOf(imageName.orEmpty()))
    }
}
