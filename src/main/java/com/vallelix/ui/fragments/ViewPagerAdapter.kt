package com.vallelix.ui.fragments

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of fragments made once by [fragmentFactory]; the tabs' titles are set by their screen. */
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    fragmentFactory: () -> List<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Made once, at construction. getItem hands out these same instances every time.
     */
    private val fragments: List<Fragment> = fragmentFactory()

    /** The fragment shown on each page: the one made here, or the one restored in its place. */
    private val shown = arrayOfNulls<Fragment>(fragments.size)

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { shown[position] = it as Fragment }

    /** The page of [fragment]; -1 when it is not one of the pages. */
    fun getFragmentPosition(fragment: Fragment): Int =
        shown.indexOf(fragment).takeIf { it >= 0 } ?: fragments.indexOf(fragment)
}
