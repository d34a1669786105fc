/*
 * Shows a tabbed list of users tied to one parent item, with a presenter deciding what to show.
 * The companion builders put the parent EID and a parcelable UserCollectionParameters into an
 * Intent. onCreate reads them back and gives them to the presenter before onStart binds and
 * initializes it. The presenter then calls back to set the title, show or hide the tabs, and
 * supply TabDescriptors, each becoming one UserListFragment page. Item counts reported by
 * fragments go back through the presenter, which updates the tab titles. Toolbar and tab colours
 * come from NetworkColors.
 */
package com.vallelix.feature.user.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.vallelix.ui.fragments.ViewPagerAdapter
import com.vallelix.usecase.GetUsersUseCase.UsersCollectionType
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.UiUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.ActivityUserListBinding

class UserListActivity : AppCompatActivity(), UserListContainerView, UserListFragment.FragmentTitleUpdatable {
    private lateinit var binding: ActivityUserListBinding

    @Inject
    lateinit var presenter: UserListContainerPresenter

    private var adapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so presenter is already set when any restored
        // fragment reaches this activity.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityUserListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val parentEid = intent.getStringExtra("MESSAGE_EID")

        // The !! makes an Intent without these parameters, meaning one not built by the companion
        // builders, crash here; parameters reach the presenter before onStart calls initialize.
        intent.getParcelableExtra<UserCollectionParameters>(USER_COLLECTION_PARAMETERS)!!.let { parameters ->
            presenter.setParameters(
                collectionType = parameters.collectionType,
                parentEid = parentEid,
                tabTotals = parameters.tabTotals
            )
        }

        // The tabs are linked to the pager before any adapter exists; the tab layout fills its
        // tabs once configureLists assigns one.
        binding.usersTabLayout.setupWithViewPager(binding.usersViewPager)

        NetworkColors.getInstance().let { networkColors ->
            initElementsWithThemeColors(networkColors)
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Runs after setSupportActionBar so the colours apply to the toolbar now acting as the
            // action bar.
            NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.toolbar)
        }
    }

    private fun initElementsWithThemeColors(networkColors: NetworkColors) {
        val tabLayout = binding.usersTabLayout

        val toolbarFgColor = networkColors.toolbarFgColor
        val toolbarBgColor = networkColors.toolbarBgColor

        tabLayout.setBackgroundColor(toolbarBgColor)
        // The selected tab uses the toolbar foreground colour as is, and unselected tabs use a
        // colour derived from it.
        tabLayout.setTabTextColors(UiUtils.getTabTextUnselectedColor(toolbarFgColor), toolbarFgColor)
    }

    override fun onStart() {
        super.onStart()
        // The view is bound before initialize so the presenter has a target for its callbacks;
        // since onStop unbinds, every return to the foreground runs initialize again.
        presenter.bindView(this)
        presenter.initialize()
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up was enabled in onCreate, and pressing it just closes this screen.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * Clearing the scroll flags keeps the toolbar pinned when there is no tab row.
     */
    override fun hideTabs() {
        binding.usersTabLayout.visibility = View.GONE
        (binding.toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
    }

    override fun showTabs() {
        binding.usersTabLayout.visibility = View.VISIBLE
        val toolbarLayoutParams = (binding.toolbar.layoutParams as AppBarLayout.LayoutParams)
        // With tabs showing, the toolbar scrolls away, comes back on any upward scroll and snaps
        // fully open or closed.
        toolbarLayoutParams.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    }

    override fun configureLists(parentEid: String, tabDescriptors: List<TabDescriptor>) {
        // Each call replaces the adapter; the factory captures parentEid and the descriptors,
        // giving one fragment per descriptor in list order.
        adapter = ViewPagerAdapter(
            fragmentManager = supportFragmentManager,
            fragmentFactory = {
                tabDescriptors.map { tabDescriptor -> UserListFragment.newInstance(parentEid, tabDescriptor) }
            }
        )
        binding.usersViewPager.adapter = adapter
    }

    override fun onTabItemsCountUpdated(fragment: Fragment, count: Int) {
        // Counts are dropped while there is no adapter yet or the fragment is not found (negative
        // position); for example, the fragment at position 1 reporting 12 becomes
        // presenter.onTitleCountUpdated(1, 12).
        adapter?.getFragmentPosition(fragment)?.takeIf { it >= 0 }?.let { position ->
            presenter.onTitleCountUpdated(position, count)
        }
    }

    override fun updateTabTitle(position: Int, title: String) {
        // Positions outside the current tabs are ignored instead of failing.
        if (position >= 0 && position < binding.usersTabLayout.tabCount) {
            binding.usersTabLayout.getTabAt(position)?.text = title
        }
    }

    companion object {
        private var USER_COLLECTION_PARAMETERS = "user_collection_parameters"

        @JvmStatic
        fun getReadersIntent(context: Context, parentEid: String, total: Int): Intent {
            val collectionType = UsersCollectionType.NEWS_READERS
            // Readers get one total, so a total of 40 becomes the map {NEWS_READERS=40}.
            return getAddresseesIntent(
                context,
                parentEid,
                UserCollectionParameters(collectionType, mapOf(collectionType to total))
            )
        }

        @JvmStatic
        fun getAcknowledgersIntent(context: Context, parentEid: String, acknowledgedCount: Int): Intent {
            val collectionType = UsersCollectionType.NEWS_ACKNOWLEDGERS
            return getAddresseesIntent(
                context,
                parentEid,
                UserCollectionParameters(collectionType, mapOf(collectionType to acknowledgedCount))
            )
        }

        @JvmStatic
        fun getTaskAssigneesIntent(
            context: Context,
            taskEid: String,
            completedCount: Int,
            notCompletedCount: Int
        ): Intent {
            // The screen opens on completed assignees, and both totals are passed, so 3 completed
            // and 5 not completed give {TASK_COMPLETED=3, TASK_NOT_COMPLETED=5}.
            val collectionType = UsersCollectionType.TASK_COMPLETED
            return getAddresseesIntent(
                context,
                taskEid,
                UserCollectionParameters(
                    collectionType, mapOf(
                        collectionType to completedCount,
                        UsersCollectionType.TASK_NOT_COMPLETED to notCompletedCount
                    )
                )
            )
        }

        @JvmStatic
        fun getLikersIntent(context: Context, parentEid: String): Intent {
            // Likers carry no totals, so tabTotals stays the empty default map.
            return getAddresseesIntent(
                context,
                parentEid,
                UserCollectionParameters(UsersCollectionType.LIKERS)
            )
        }

        private fun getAddresseesIntent(
            context: Context,
            messageEid: String,
            userCollectionParameters: UserCollectionParameters
        ): Intent {
            val intent = Intent(context, UserListActivity::class.java)
            // The activity reads this key back as the parent EID passed to the presenter.
            intent.putExtra("MESSAGE_EID", messageEid)
            intent.putExtra(USER_COLLECTION_PARAMETERS, userCollectionParameters)
            return intent
        }
    }

    data class UserCollectionParameters(
        val collectionType: UsersCollectionType,
        val tabTotals: Map<UsersCollectionType, Int> = emptyMap()
    ) : Parcelable {

        /**
         * Reads fields in the exact order writeToParcel writes them: type name, entry count, then
         * name and count pairs; valueOf throws on a name that matches no constant.
         */
        constructor(parcel: Parcel) : this(
            UsersCollectionType.valueOf(parcel.readString()!!),
            buildMap {
                repeat(parcel.readInt()) {
                    put(UsersCollectionType.valueOf(parcel.readString()!!), parcel.readInt())
                }
            }
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // Enum values go into the parcel by name, so renaming a constant breaks reading,
                // while reordering constants does not.
                writeString(collectionType.name)
                writeInt(tabTotals.size)
                tabTotals.forEach { (k, v) ->
                    writeString(k.name)
                    writeInt(v)
                }
            }
        }

        /**
         * Parcelable needs a CREATOR field; getParcelableExtra uses it to rebuild the parameters
         * in onCreate.
         */
        companion object CREATOR : Parcelable.Creator<UserCollectionParameters> {
            override fun createFromParcel(parcel: Parcel): UserCollectionParameters =
                UserCollectionParameters(parcel)

            override fun newArray(size: Int): Array<UserCollectionParameters?> = arrayOfNulls(size)
        }
    }
}
