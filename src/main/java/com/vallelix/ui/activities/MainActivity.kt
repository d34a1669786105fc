package com.vallelix.ui.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.service.CustomMenuService
import com.vallelix.util.Logger
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.ActivityMainBinding

/**
 * Home of the selected network: lists the network's custom menu above the navigation host, whose
 * start destination is the blank screen.
 */
class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var customMenuService: CustomMenuService

    private lateinit var binding: ActivityMainBinding
    private lateinit var menuAdapter: ArrayAdapter<String>
    private var menuItems: List<MenuItemModel> = emptyList()
    private var menuDisposable: Disposable? = null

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
     * An external link opens in the browser. The screens the other entries lead to are not part
     * of the app yet, so those only show their title.
     */
    private fun onMenuItemClicked(item: MenuItemModel) {
        if (item is MenuItemModel.ExternalLink) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.uri.toString())))
                return
            } catch (e: ActivityNotFoundException) {
                Logger.reportWarning(TAG, "No app opens " + item.uri, e)
            }
        }
        Toast.makeText(this, item.title, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName

        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
