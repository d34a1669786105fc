package com.vallelix.ui.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.findNavController
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.service.BadgeService
import com.vallelix.service.CustomMenuService
import com.vallelix.service.PresenceService
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.ui.fragments.BlankFragmentDirections
import com.vallelix.ui.fragments.tasks.TaskOperation
import com.vallelix.ui.fragments.tasks.TasksFragmentDirections
import com.vallelix.ui.fragments.tasks.TasksListFragment
import com.vallelix.ui.models.PlatformAnnouncementUiModel
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.usecase.FeatureAnnouncementAvailability
import com.vallelix.usecase.GetAppEntryUseCase
import com.vallelix.util.FeatureToggle
import com.vallelix.util.Logger
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementViewModel
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivityMainBinding
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Home of the selected network: the platform announcement banner, the feature announcements entry
 * and the network's custom menu above the navigation host, whose start destination is the blank
 * screen.
 */
class MainActivity : AppCompatActivity(), TasksListFragment.TasksListener {

    @Inject
    lateinit var customMenuService: CustomMenuService

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var getAppEntryUseCase: GetAppEntryUseCase

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var badgeService: BadgeService

    @Inject
    lateinit var presenceService: PresenceService

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var networkRepositoryRx: NetworkRepositoryRx

    /** The badge changes on the realtime socket's thread. */
    private val badgeListener = BadgeService.Listener { network -> runOnUiThread { showUnreadAlerts(network) } }

    private lateinit var platformAnnouncementViewModel: PlatformAnnouncementViewModel
    private lateinit var mainActivityViewModel: MainActivityViewModel

    private lateinit var binding: ActivityMainBinding
    private lateinit var menuAdapter: ArrayAdapter<String>
    private var menuItems: List<MenuItemModel> = emptyList()
    private var menuDisposable: Disposable? = null
    private val appEntryDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        menuAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        binding.menuListView.adapter = menuAdapter
        binding.menuListView.setOnItemClickListener { _, _, position, _ ->
            menuItems.getOrNull(position)?.let { onMenuItemClicked(it) }
        }

        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        platformAnnouncementViewModel = viewModelProvider.get(PlatformAnnouncementViewModel::class.java)
        platformAnnouncementViewModel.observeUiState(this, Observer { state -> showPlatformAnnouncement(state) })
        platformAnnouncementViewModel.subscribe()
        binding.platformAnnouncementDismissButton.setOnClickListener { platformAnnouncementViewModel.dismissAnnouncement() }

        mainActivityViewModel = viewModelProvider.get(MainActivityViewModel::class.java)
        mainActivityViewModel.featureAnnouncementLiveData.observe(this, Observer { showFeatureAnnouncement(it) })

        presenceService.subscribe()
        badgeService.addListener(badgeListener)
        val user = userRepository.getCurrentUser()
        val network = networkRepositoryRx.getActiveNetwork()
        if (user != null && network != null) {
            badgeService.init(user.eid, network)
            showUnreadAlerts(network)
        }
    }

    override fun onDestroy() {
        badgeService.removeListener(badgeListener)
        super.onDestroy()
        appEntryDisposables.clear()
    }

    /** The network's unread alerts as the action bar's subtitle, none while there are none. */
    private fun showUnreadAlerts(network: NetworkResponse?) {
        val count = network?.numUnreadAlertsCoalesced ?: 0
        supportActionBar?.subtitle = if (count > 0) resources.getQuantityString(R.plurals.UNREAD_ALERTS, count, count) else null
    }

    override fun onStart() {
        super.onStart()
        menuDisposable = customMenuService.observeMenu()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items -> showMenu(items) },
                { error -> Logger.reportWarning(TAG, "Observing the menu failed", error) }
            )
    }

    override fun onStop() {
        super.onStop()
        menuDisposable?.dispose()
        menuDisposable = null
    }

    private fun showMenu(items: List<MenuItemModel>) {
        menuItems = items
        menuAdapter.clear()
        menuAdapter.addAll(items.map { it.title })
        binding.menuEmptyTextView.setVisible(items.isEmpty())
        binding.menuListView.setVisible(items.isNotEmpty())
    }

    /**
     * The banner is hidden while there is no announcement (none, dismissed, or of a kind the app
     * does not know); a banner with a link opens it when tapped.
     */
    private fun showPlatformAnnouncement(state: BannerUiState) {
        val uiState = state as? BannerUiState.PlatformAnnouncementUiState ?: return
        uiState.error.get(uiState)?.let { Logger.reportWarning(TAG, "The platform announcement failed", it) }
        val announcement = uiState.announcement
        binding.platformAnnouncementBanner.setVisible(announcement != null)
        announcement ?: return
        val text = when (announcement) {
            is PlatformAnnouncementUiModel.Outage -> getString(R.string.PLATFORM_ANNOUNCEMENT_OUTAGE)
            is PlatformAnnouncementUiModel.Maintenance -> getString(
                R.string.PLATFORM_ANNOUNCEMENT_MAINTENANCE,
                DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).format(announcement.scheduledOn)
            )
            is PlatformAnnouncementUiModel.OngoingMaintenance ->
                getString(R.string.PLATFORM_ANNOUNCEMENT_MAINTENANCE_IN_PROGRESS)
        }
        val linkUrl = announcement.linkUrl
        binding.platformAnnouncementTextView.text =
            if (linkUrl == null) text else text + " " + getString(R.string.PLATFORM_ANNOUNCEMENT_MORE_INFO)
        binding.platformAnnouncementTextView.setOnClickListener { linkUrl?.let { openInBrowser(it) } }
    }

    /** Shown while the network has feature announcements, worded by whether one is new. */
    private fun showFeatureAnnouncement(toggle: FeatureToggle<FeatureAnnouncementAvailability>?) {
        val availability = (toggle as? FeatureToggle.Enabled)?.value
        binding.featureAnnouncementTextView.setVisible(
            availability != null && availability != FeatureAnnouncementAvailability.NOT_AVAILABLE
        )
        binding.featureAnnouncementTextView.setText(
            if (availability == FeatureAnnouncementAvailability.NEW_ANNOUNCEMENT_AVAILABLE) R.string.FEATURE_ANNOUNCEMENT_NEW
            else R.string.FEATURE_ANNOUNCEMENT_AVAILABLE
        )
    }

    /**
     * An external link opens in the browser, a page in the navigation host, an app by its best
     * entry, the tasks feature the tasks screen. The screens the other entries lead to are not part
     * of the app yet, so those only show their title.
     */
    private fun onMenuItemClicked(item: MenuItemModel) {
        if (item is MenuItemModel.Feature && item.uri.toString() == TASKS_FEATURE) {
            findNavController(R.id.nav_host_fragment).navigate(BlankFragmentDirections.actionToTasksScreen())
            return
        }
        if (item is MenuItemModel.ExternalLink && openInBrowser(item.uri.toString())) return
        if (item is MenuItemModel.Page) return openPage(item)
        if (item is MenuItemModel.App) return openApp(item)
        Toast.makeText(this, item.title, Toast.LENGTH_SHORT).show()
    }

    /** The custom page fragment, given the page named by the item's uri (its last path segment; none: the current page). */
    private fun openPage(item: MenuItemModel.Page) {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.customPageFragment, bundleOf("pageEid" to item.uri.path.orEmpty().substringAfterLast('/').ifEmpty { null }))
    }

    /** Opens the app's entry for this device; an app with none only shows its title. */
    private fun openApp(item: MenuItemModel.App) {
        val networkEid = sharedStorageUtils.getNetworkEid() ?: return
        appEntryDisposables.add(
            getAppEntryUseCase.execute(networkEid, item.eid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { app -> openInBrowser(app.entry.url.orEmpty()) },
                    { error -> Logger.reportWarning(TAG, "Opening the app failed", error) },
                    { Toast.makeText(this, item.title, Toast.LENGTH_SHORT).show() }
                )
        )
    }

    override fun openTaskDetailScreen(eid: String) {
        findNavController(R.id.nav_host_fragment).navigate(TasksFragmentDirections.actionToTaskDetailScreen(eid))
    }

    override fun performTaskOperation(task: TaskOperation) {
        findNavController(R.id.nav_host_fragment).navigate(TasksFragmentDirections.actionToCreateTaskScreen(task))
    }

    /** False when no app opens [url]. */
    private fun openInBrowser(url: String): Boolean =
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            Logger.reportWarning(TAG, "No app opens $url", e)
            false
        }

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
        private const val TASKS_FEATURE = "feature://tasks"

        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
