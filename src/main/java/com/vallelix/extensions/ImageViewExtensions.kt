package com.vallelix.extensions

import android.widget.ImageView
import com.vallelix.api.GlideApp

/** Loads the picture at [url] cropped to a circle; a null url clears the view. */
fun ImageView.loadNetworkImageWithCropping(url: String?) {
    // Glide ties the load to the view's lifecycle and cancels an earlier load into this view.
    GlideApp.with(this).load(url).circleCrop().into(this)
}
