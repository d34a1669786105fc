/*
 * Lets the user crop an image, given as the intent's data URI, and returns the URI of the saved
 * crop as the activity result. Callers build the start intent with one of the companion factory
 * methods, which set that URI and an ImageType extra. onCreate reads both, sets the title and crop
 * limits for the type, and loads the image through Glide; a failed load closes the screen. The
 * done item saves the crop asynchronously to a new private file, and the result comes back through
 * the crop-complete listener, which is set only between onStart and onStop.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vallelix.api.GlideApp
import com.vallelix.error.ErrorHandler
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColorUtils
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.IOException
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityImageCropperBinding

@Suppress("ComplexMethod")
class ImageCropperActivity : AppCompatActivity(), CropImageView.OnCropImageCompleteListener {

    companion object {
        const val REQUEST_CODE = 171
        /**
         * Key for the ImageType extra; onCreate requires it, so this screen works only with
         * intents that carry it.
         */
        const val IMAGE_TYPE_EXTRA = "image_type_extra"

        @JvmStatic
        fun getStartIntentForProfileImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_PROFILE_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForCoverImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_COVER_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForChatImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_CHAT_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForNewsCover(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.NEWS_COVER_IMAGE)
        }

        private fun getIntent(
            imageUriString: String,
            context: Context,
            imageType: ImageType,
        ): Intent {
            // Uri.parse does not validate the string, so a bad URI shows up later as a failed
            // Glide load, which finishes the activity.
            val imageUri = Uri.parse(imageUriString)
            return Intent(context, ImageCropperActivity::class.java).apply {
                data = imageUri
                putExtra(IMAGE_TYPE_EXTRA, imageType)
            }
        }

        enum class ImageType {
            USER_PROFILE_IMAGE,
            USER_CHAT_IMAGE,
            NEWS_COVER_IMAGE,
            USER_COVER_IMAGE,
        }
    }

    private lateinit var binding: ActivityImageCropperBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageUri = intent.data
        // Throws if the extra is missing. The value is typed only as Serializable, so the when
        // below has no else branch, and any other value leaves the default title and free crop
        // limits.
        val imageType = intent.getSerializableExtra(IMAGE_TYPE_EXTRA)!!

        binding = ActivityImageCropperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)

        when (imageType) {
            ImageType.USER_PROFILE_IMAGE -> {
                title = getString(R.string.PROFILE_EDIT_IMAGE_PROFILE)

                binding.subtitle.setText(R.string.PROFILE_IMAGE_EDITING_DISCLAIMER)
            }

            ImageType.USER_CHAT_IMAGE -> {
                title = getString(R.string.CONVERSATION_ICON_TITLE)
            }

            ImageType.USER_COVER_IMAGE, ImageType.NEWS_COVER_IMAGE -> {
                title = getString(R.string.COVER_IMAGE)

                // Both calls fix a 3:1 shape: 1200/400 = 3 and 474/158 = 3, so the smallest
                // allowed crop keeps the cover ratio.
                binding.imageCropper.setAspectRatio(1200, 400)
                binding.imageCropper.setMinCropResultSize(474, 158)
            }
        }

        // with(this) ties the load to the activity's lifecycle; onLoadCleared drops the bitmap
        // from the view when Glide releases it.
        GlideApp.with(this)
            .asBitmap()
            .load(imageUri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.imageCropper.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    binding.imageCropper.setImageBitmap(null)
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        // The listener is set only while the activity is started; onStop removes it again.
        binding.imageCropper.setOnCropImageCompleteListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding.imageCropper.setOnCropImageCompleteListener(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            R.id.actionDone -> {
                performCropping()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun performCropping() {
        try {
            // If creating the output file throws, no save is started, the error is handled here,
            // and the screen stays open.
            val outputUri = Uri.fromFile(ImageUtils.createEmptyPrivateImageFile(this))
            // Runs in the background; its result arrives in onCropImageComplete.
            binding.imageCropper.saveCroppedImageAsync(outputUri)
        } catch (e: IOException) {
            ErrorHandler.handleError(this, e)
        }
    }

    /**
     * The result carries only the URI of the saved crop, and the activity closes straight away. A
     * crop that could not be saved is reported and the screen stays open.
     */
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        result.error?.let {
            ErrorHandler.handleError(this, it)
            return
        }
        setResult(Activity.RESULT_OK, Intent().apply { data = result.uri })
        finish()
    }
}
