package com.vallelix.api

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide, which Glide's annotation processor would generate from the app's
 * GlideModule; with no processor here it hands out Glide's own request managers.
 */
object GlideApp {
    /**
     * Each overload forwards to the matching Glide.with, so loads follow the lifecycle of the
     * context, activity, fragment or view given.
     */
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(activity: FragmentActivity): RequestManager = Glide.with(activity)

    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)
}
