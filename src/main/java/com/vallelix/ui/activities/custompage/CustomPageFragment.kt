/*
 * Shows one custom page as rich text in an Aztec view and turns taps on its images, links and
 * videos into actions. The view model loads the page for the network eid held in shared storage;
 * when no eid is stored, the fragment pops itself instead. The fragment observes the view model's
 * PageState and applies each state it receives: body, title, and any permission request,
 * navigation or error the state carries. Image and link taps go back through the view model, while
 * video taps start the video activity directly.
 */
package com.vallelix.ui.activities.custompage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.srcUrl
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.ui.activities.VideoActivity
import com.vallelix.ui.navigation.NavigateToImagesScreen
import com.vallelix.ui.navigation.toIntent
import com.vallelix.util.PermissionUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.databinding.FragmentCustomPageBinding
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText

class CustomPageFragment : Fragment(), Observer<PageState> {

    /**
     * Read from the fragment arguments and may be null. It is passed unchanged to the view model.
     */
    private var pageEid: String? by argument()

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var viewModel: CustomPageViewModel
    private val binding by ViewBindingDelegate(FragmentCustomPageBinding::inflate)
    /**
     * Assigned in onCreateView before the tap listeners are set. Both navigation intents and
     * view-model calls read it.
     */
    private lateinit var networkEid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before onCreateView reads viewModelsFactory and
        // sharedStorageUtils.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this, viewModelsFactory)[CustomPageViewModel::class.java]
        // The observer is tied to the view lifecycle, so onChanged stops being called once the
        // fragment's view is destroyed.
        viewModel.observeUiState(viewLifecycleOwner, this)

        // When no network eid is stored, the page is not loaded and the fragment leaves via
        // popBackStack.
        sharedStorageUtils.getNetworkEid()?.let { eid ->
            networkEid = eid
            viewModel.loadCurrentPage(networkEid, pageEid)
        } ?: findNavController().popBackStack()

        setClickListeners()

        return binding.root
    }

    override fun onChanged(pageState: PageState) {
        val activity = requireActivity()
        // The body and title are set again on every state, not only when they change.
        binding.page.setHtml(pageState.body)
        (activity as? AppCompatActivity)?.supportActionBar?.title = pageState.title

        // Each optional action is read through get(pageState). It runs only when that call returns
        // non-null.
        pageState.askForStoragePermission.get(pageState)?.let {
            PermissionUtil.ensureStoragePermission(activity)
        }

        pageState.navigateTo.get(pageState)?.let { navigation ->
            when (navigation) {
                is NavigateToImagesScreen -> {
                    navigateToSliderScreen(
                        position = navigation.position,
                        imageUrls = navigation.imageUrls,
                        imageNames = navigation.imageNames
                    )
                }
                else -> {
                    // Any other navigation target is turned into an intent with the network eid.
                    // When toIntent returns null, nothing happens.
                    navigation.toIntent(activity, networkEid)?.let {
                        activity.startActivityOrInform(it)
                    }
                }
            }
        }

        pageState.error.get(pageState)?.let {
            ErrorHandler.handleError(activity, it)
        }
    }

    private fun navigateToSliderScreen(position: Int, imageUrls: List<String>, imageNames: List<String>) {
        startActivity(
            FullscreenImageActivity.getStartIntent(requireContext(), position, imageUrls, imageNames)
        )
    }

    private fun setClickListeners() {
        // Link tapping must be enabled for the link listener below to receive taps.
        binding.page.setLinkTapEnabled(true)

        binding.page.setOnImageTappedListener(object : AztecText.OnImageTappedListener {
            override fun onImageTapped(attrs: AztecAttributes, naturalWidth: Int, naturalHeight: Int) {
                // The image src is sent to the view model together with the network and page eids.
                viewModel.onImageClicked(networkEid, pageEid, attrs.srcUrl)
            }
        })

        binding.page.setOnLinkTappedListener(object : AztecText.OnLinkTappedListener {
            override fun onLinkTapped(widget: View, url: String) {
                viewModel.onLinkClicked(networkEid, url)
            }
        })

        binding.page.setOnVideoTappedListener(object : AztecText.OnVideoTappedListener {
            override fun onVideoTapped(attrs: AztecAttributes) {
                // Takes the last non-empty path segment, so a trailing slash is ignored. For
                // example, "a/b/clip.mp4/" gives "clip.mp4". An empty URL or one made only of
                // slashes gives an empty name.
                val fileName = attrs.srcUrl.split("/").lastOrNull { it.isNotEmpty() }.orEmpty()
                // A video tap does not go through the view model; it starts VideoActivity directly
                // with the src URL and the derived file name.
                val context = requireContext()
                val intent: Intent = VideoActivity.getStartIntentForVideo(context, attrs.srcUrl, fileName)
                context.startActivityOrInform(intent)
            }
        })
    }
}
