/*
 * Lets the user pick one recipient (the network, a business unit, a department or a group) and
 * returns it to the caller as result extras. Each level of the choice is a new instance of this
 * same activity, started with startActivityForResult from a copy of the current launch intent,
 * with RECIPIENT_GROUP_TYPE (and, for a unit, its eid and name) overwritten. onCreate reads the
 * extras, filters the network's group types, and either loads recipient groups asynchronously or
 * builds the lists for the given type at once. A final pick finishes its level with RESULT_OK, and
 * onActivityResult in every parent level forwards that result and finishes too, so one pick closes
 * the whole chain.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.RecipientAdapter
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.IconStringProvider
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ActivitySelectRecipientBinding
import nl.vallelix.vallelix.databinding.ViewMergedHorizontalProgressBarBinding

/**
 * Displays a list of available Network/Business Unit/Department/Group the user can submit an update to.
 */
class SelectRecipientActivity : AppCompatActivity(), RecipientsHelper.OnSuccessListener, RecipientsHelper.OnFailureListener {

    /**
     * Both bindings are set in onCreate before anything reads them; the progress binding is bound
     * to the merged views inside the same root layout.
     */
    private lateinit var binding: ActivitySelectRecipientBinding
    private lateinit var progressBinding: ViewMergedHorizontalProgressBarBinding
    /**
     * Required launch extra; also passed to the network entry and to both asynchronous loads.
     */
    private lateinit var networkEid: String
    private lateinit var messageType: MessageModel.Type
    /**
     * The network's group types with excluded names removed; every holder and every title lookup
     * receives this list, so it must be set before any list is built.
     */
    private lateinit var groupTypes: List<GroupTypeResponse>
    @Inject lateinit var recipientsHelper: RecipientsHelper
    @Inject lateinit var recipientsStringProvider: RecipientsStringProvider
    @Inject lateinit var iconStringProvider: IconStringProvider
    @Inject lateinit var dbHandler: IDBHandler
    /**
     * Names matched both against GroupTypeResponse.name (when filtering groupTypes) and against
     * Type.recipientType (in shouldExcludeRecipient).
     */
    private lateinit var groupsToExclude: List<String>

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection fills the @Inject fields and must run before dbHandler and recipientsHelper
        // are used below.
        AndroidInjection.inject(this)
        binding = ActivitySelectRecipientBinding.inflate(layoutInflater)
        progressBinding = ViewMergedHorizontalProgressBarBinding.bind(binding.root)
        setContentView(binding.root)
        // The toolbar gets its default title here, so a TITLE extra read later can override it.
        initToolbar()

        with(intent) {
            // The !! throws if the caller left out NETWORK_EID, so every launch must supply it, as
            // getStartIntent does.
            networkEid = getStringExtra("NETWORK_EID")!!
            val messageTypeStr = getStringExtra("MESSAGE_TYPE") ?: MessageModel.Type.UNKNOWN.type
            // A missing extra gives ordinal 0, so a level started from getStartIntent uses
            // values()[0]; an ordinal outside the enum's range throws in the lookup two lines
            // down.
            val recipientGroupTypeOrdinal = getIntExtra("RECIPIENT_GROUP_TYPE", 0)
            getStringExtra("TITLE")?.let { binding.selectRecipientToolbar.title = it }
            messageType = MessageModel.Type.fromLegacy(messageTypeStr)
            val recipientGroupType = RecipientViewHolder.Type.values()[recipientGroupTypeOrdinal]
            // A missing list means nothing is excluded.
            groupsToExclude = getStringArrayListExtra("EXCLUDE_GROUP") ?: listOf()
            // If the database has no group types for the network, the activity finishes before
            // building anything, without setting a result.
            groupTypes = dbHandler.getGroupTypes(networkEid)?.filter { it.name !in groupsToExclude } ?: run {
                finish()
                return
            }

            NetworkColorUtils.setDefaultProgressBarColor(progressBinding.horizontalProgressBar)
            // The bar stays hidden unless a load is in progress.
            progressBinding.horizontalProgressBar.visibility = View.GONE

            // Only the NONE level needs a network load first; this activity serves as both
            // listeners, so onSuccess builds the list and onFailure ends the screen.
            if (recipientGroupType == RecipientViewHolder.Type.NONE) {
                recipientsHelper.loadRecipientGroups(networkEid, messageType, this@SelectRecipientActivity, this@SelectRecipientActivity)
                setLoadingInProgress(true)
            } else {
                initRecipientsLists(recipientGroupType)
            }
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button, including the reverse slide
     * animation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.activity_slide_back_in, R.anim.activity_slide_back_out)
    }

    /**
     * Reached after the loadRecipientGroups call in onCreate; the top-level list is built only
     * once those groups are available.
     */
    override fun onSuccess() {
        setLoadingInProgress(false)
        initRecipientsLists(RecipientViewHolder.Type.NONE)
    }

    /**
     * Used for both asynchronous loads. The Throwable travels as a serializable extra, so a parent
     * level sees non-null data on RESULT_CANCELED and forwards the error instead of staying open;
     * the isFinishing check avoids setting a result on a screen that is already closing.
     */
    override fun onFailure(error: Throwable) {
        if (isFinishing) return
        val intent = Intent().putExtra("RECIPIENT_ERROR", error)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Picks the next step for a tapped holder: a category opens a child level, a business unit
     * opens a level with its departments, and any other type is a final choice.
     */
    fun selectRecipient(recipientViewHolder: RecipientViewHolder) {
        // A child level starts with a copy of this screen's launch intent, so this level keeps its
        // own group type when it is recreated.
        val intent = Intent(intent)
        when (recipientViewHolder.type) {
            RecipientViewHolder.Type.BUSINESS_UNITS_PARENT, RecipientViewHolder.Type.DEPARTMENTS_PARENT, RecipientViewHolder.Type.GROUPS_PARENT -> {
                // if there is only one business unit, just add it and its departments, no need to specify the parent
                if (recipientViewHolder.type == RecipientViewHolder.Type.BUSINESS_UNITS_PARENT &&
                    recipientsHelper.getMyBusinessUnits(messageType).size == 1
                ) {
                    val businessUnit = recipientsHelper.getMyBusinessUnits(messageType)[0]
                    intent.putExtra("RECIPIENT_EID", businessUnit.eid)
                    intent.putExtra("RECIPIENT_GROUP_TYPE", RecipientViewHolder.Type.BUSINESS_UNIT.ordinal)
                    intent.putExtra("RECIPIENT_NAME", businessUnit.name)
                    // The copy of the launch intent gives the child screen the same network,
                    // message type, title and exclusions, plus the business unit; a second level
                    // of this same activity then shows that unit and its departments.
                    startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
                    overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
                    return
                }

                // The child level reads this ordinal in onCreate and shows the full list for that
                // category.
                intent.putExtra("RECIPIENT_GROUP_TYPE", recipientViewHolder.type.ordinal)
                startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            }

            // The child level shows this unit as its first list and loads the unit's departments
            // into the second.
            RecipientViewHolder.Type.BUSINESS_UNIT -> {
                intent.putExtra("RECIPIENT_EID", recipientViewHolder.recipientEid)
                intent.putExtra("RECIPIENT_GROUP_TYPE", recipientViewHolder.type.ordinal)
                intent.putExtra("RECIPIENT_NAME", recipientViewHolder.name)
                startActivityForResult(intent, SELECT_RECIPIENT_REQUEST_CODE)
                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            }

            else -> {
                // Network, department, group and BUSINESS_UNIT_WITH_CHILDREN entries, plus any
                // other type, end the selection here.
                passRecipientToActivity(recipientViewHolder)
            }
        }
    }

    private fun passRecipientToActivity(holder: RecipientViewHolder) {
        // Replaces the activity's own intent with a fresh one holding only the result extras; the
        // screen finishes right after, so nothing reads the old extras again.
        intent = Intent()
        intent.putExtra("RECIPIENT_EID", holder.recipientEid)
        intent.putExtra("RECIPIENT_GROUP_TYPE", holder.type.ordinal)
        intent.putExtra("RECIPIENT_NAME", holder.name)
        intent.putExtra("RECIPIENT_PARENT_NAME", holder.parentName)

        // Exactly one of the two icon extras is set: the URL when it is non-blank, otherwise the
        // text.
        if (!holder.iconUrl.isNullOrBlank()) {
            intent.putExtra("RECIPIENT_ICON_URL", holder.iconUrl)
        } else {
            intent.putExtra("RECIPIENT_ICON_TEXT", holder.iconText)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Example chain: the root level opens BUSINESS_UNITS_PARENT, which opens BUSINESS_UNIT;
     * picking a department there returns RESULT_OK, the middle level forwards it and finishes,
     * then the root does the same.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_RECIPIENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                setResult(Activity.RESULT_CANCELED, data)
                finish()
            } else {
                // A plain back press from the child (cancelled, no data) keeps this screen open,
                // with no business unit eid on its launch intent.
                intent.putExtra("RECIPIENT_EID", "")
            }
        }
    }

    /**
     * Sets the default title and the up arrow, and applies network colours to the toolbar and
     * status bar.
     */
    private fun initToolbar() {
        binding.selectRecipientToolbar.setTitle(R.string.COMPOSE_GROUP_PICKER_TITLE)
        setSupportActionBar(binding.selectRecipientToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, binding.selectRecipientToolbar)
    }

    /**
     * Fills the first list for the level's type; only the BUSINESS_UNIT level uses the second
     * list, and every other branch hides it.
     */
    private fun initRecipientsLists(recipientGroupType: RecipientViewHolder.Type) {
        when (recipientGroupType) {
            // The top level shows category entries with no title above them.
            RecipientViewHolder.Type.NONE -> {
                binding.selectRecipientListTitle1.visibility = View.GONE
                initList(binding.selectRecipientList1)
                addInitialListElements(recipientsHelper, binding.selectRecipientList1)

                // hide second list
                hideList2()
            }

            // Category levels title the list with the group type's name and show every matching
            // group as a selectable entry.
            RecipientViewHolder.Type.BUSINESS_UNITS_PARENT -> {
                binding.selectRecipientListTitle1.text = recipientsStringProvider.getGroupTypeName(recipientGroupType.groupTypeId, groupTypes)
                initList(binding.selectRecipientList1)
                addListElements(recipientsHelper.getMyBusinessUnits(messageType), RecipientViewHolder.Type.BUSINESS_UNIT, binding.selectRecipientList1)

                // hide second list
                hideList2()
            }

            RecipientViewHolder.Type.DEPARTMENTS_PARENT -> {
                binding.selectRecipientListTitle1.text = recipientsStringProvider.getGroupTypeName(recipientGroupType.groupTypeId, groupTypes)
                initList(binding.selectRecipientList1)
                addListElements(recipientsHelper.getMyDepartments(messageType), RecipientViewHolder.Type.DEPARTMENT, binding.selectRecipientList1)

                // hide second list
                hideList2()
            }

            RecipientViewHolder.Type.GROUPS_PARENT -> {
                binding.selectRecipientListTitle1.text = recipientsStringProvider.getGroupTypeName(recipientGroupType.groupTypeId, groupTypes)
                initList(binding.selectRecipientList1)
                addListElements(recipientsHelper.getBasicGroups(messageType), RecipientViewHolder.Type.GROUP, binding.selectRecipientList1)

                // hide second list
                hideList2()
            }

            RecipientViewHolder.Type.BUSINESS_UNIT -> {
                // Unlike the category levels, this one uses the group type's header text as its
                // title.
                binding.selectRecipientListTitle1.text = recipientsStringProvider.getGroupTypeHeader(recipientGroupType.groupTypeId, groupTypes)

                val businessUnitEid = intent.getStringExtra("RECIPIENT_EID")
                // The unit is looked up by the eid the parent level put on the launch intent.
                val businessUnit = RecipientsHelper.getGroup(recipientsHelper.getMyBusinessUnits(messageType), businessUnitEid)

                // first list element is the parent business unit, build the list with it and the child departments
                initList(binding.selectRecipientList1)
                val list = listOf(businessUnit)
                // Shown as BUSINESS_UNIT_WITH_CHILDREN, so tapping it takes selectRecipient's
                // final-choice branch and returns the unit itself rather than opening another
                // level.
                addListElements(list, RecipientViewHolder.Type.BUSINESS_UNIT_WITH_CHILDREN, binding.selectRecipientList1)

                // second list is the possible children departments of the selected business unit
                val childrenBusinessUnitEid = intent.getStringExtra("RECIPIENT_EID")
                // A missing or empty eid skips the department list and only logs a warning.
                if (!childrenBusinessUnitEid.isNullOrEmpty()) {
                    initList(binding.selectRecipientList2)
                    initLocalDepartmentsListOfBusinessUnit(childrenBusinessUnitEid, binding.selectRecipientList2)
                } else {
                    Logger.reportWarning(TAG, "Error at initRecipientsLists(): unknown type, businessUnitEid is empty.")
                }
            }

            else -> {
                Logger.reportWarning(TAG, "Error at initRecipientsLists(): unknown type: $recipientGroupType")
            }
        }
    }

    /**
     * Both lists sit inside a larger scrolling layout, so their own nested scrolling is turned
     * off.
     */
    private fun initList(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun hideList2() {
        binding.selectRecipientSeparator.visibility = View.GONE
        binding.selectRecipientList2.visibility = View.GONE
        binding.selectRecipientListTitle2.visibility = View.GONE
    }

    /**
     * Builds up to four category entries in a fixed order (network, business units, departments,
     * groups); each is added only if it has content or permission and its type is not excluded.
     */
    private fun addInitialListElements(recipientsHelper: RecipientsHelper, recyclerView: RecyclerView) {
        val list = mutableListOf<RecipientViewHolder>()

        // check permissions
        if (recipientsHelper.hasAppropriatePostToNetworkPermission(messageType) &&
            !shouldExcludeRecipient(RecipientViewHolder.Type.NETWORK)
        ) {
            val networkHolder = getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.NETWORK)
            // The network entry has no group response behind it, so its eid comes from the launch
            // extra.
            networkHolder.recipientEid = networkEid
            list.add(networkHolder)
        }

        // check if there are business units
        val myBusinessUnits = recipientsHelper.getMyBusinessUnits(messageType)
        // An empty business-unit list leaves out this entry, so selectRecipient never opens an
        // empty unit level.
        if (myBusinessUnits.isNotEmpty() && !shouldExcludeRecipient(RecipientViewHolder.Type.BUSINESS_UNITS_PARENT)) {
            list.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.BUSINESS_UNITS_PARENT))
        }

        // check if there are departments
        if (recipientsHelper.getMyDepartments(messageType).isNotEmpty() &&
            !shouldExcludeRecipient(RecipientViewHolder.Type.DEPARTMENTS_PARENT)
        ) {
            list.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.DEPARTMENTS_PARENT))
        }

        // check if there are groups
        if (recipientsHelper.getBasicGroups(messageType).isNotEmpty() &&
            !shouldExcludeRecipient(RecipientViewHolder.Type.GROUPS_PARENT)
        ) {
            list.add(getRecipientViewHolder(groupTypes, RecipientViewHolder.Type.GROUPS_PARENT))
        }

        recyclerView.adapter = RecipientAdapter(this, list)
    }

    private fun shouldExcludeRecipient(type: RecipientViewHolder.Type): Boolean {
        return type.recipientType in groupsToExclude
    }

    /**
     * Wraps each response in a holder of the one given type and replaces the list's adapter, so an
     * empty input leaves an empty list.
     */
    private fun addListElements(
        list: List<RecipientGroupResponse>,
        type: RecipientViewHolder.Type,
        recyclerView: RecyclerView
    ) {
        val holderList = ArrayList<RecipientViewHolder>(list.size)
        list.forEach {
            val holder = getRecipientViewHolder(groupTypes, type, it)
            holderList.add(holder)
        }

        val adapter = RecipientAdapter(this, holderList)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Titles the second list with the unit's name taken from the launch intent, then loads that
     * unit's departments asynchronously while the progress bar shows.
     */
    private fun initLocalDepartmentsListOfBusinessUnit(businessUnitEid: String, recyclerView: RecyclerView) {
        val businessUnitName = intent.getStringExtra("RECIPIENT_NAME")
        binding.selectRecipientListTitle2.text = recipientsStringProvider.getGroupTypeChildGroupsTitle(RecipientViewHolder.Type.DEPARTMENT.groupTypeId, businessUnitName, groupTypes)

        // Hide subtitle
        binding.selectRecipientSubTitle2.visibility = View.INVISIBLE

        // A separate success listener is used so the activity's own onSuccess does not rebuild the
        // first list as the top level; failures still go to the activity's onFailure, which ends
        // this level.
        val onSuccessListener = RecipientsHelper.OnSuccessListener {
            setLoadingInProgress(false)
            // When no local departments come back, the second list keeps its title but gets no
            // adapter.
            if (recipientsHelper.getLocalDepartments(messageType).isNotEmpty()) {
                val localDepartmentsList = recipientsHelper.getLocalDepartments(messageType)
                addListElements(localDepartmentsList, RecipientViewHolder.Type.DEPARTMENT, recyclerView)
            }
        }

        setLoadingInProgress(true)
        recipientsHelper.loadLocalDepartments(networkEid, businessUnitEid, messageType, onSuccessListener, this)
    }

    /**
     * Category entries pass no response; real groups pass theirs. Every holder also gets the
     * current message type and filtered group types.
     */
    private fun getRecipientViewHolder(
        groupTypes: List<GroupTypeResponse>,
        type: RecipientViewHolder.Type,
        recipientGroupResponse: RecipientGroupResponse? = null
    ): RecipientViewHolder {
        return RecipientViewHolder(type, recipientGroupResponse, messageType, groupTypes, recipientsStringProvider, iconStringProvider)
    }

    private fun setLoadingInProgress(loadingInProgress: Boolean) {
        progressBinding.horizontalProgressBar.visibility = if (loadingInProgress) View.VISIBLE else View.GONE
    }

    companion object {
        var TAG = SelectRecipientActivity::class.java.name
        /**
         * Every child level uses this request code, and onActivityResult ignores any other code.
         */
        const val SELECT_RECIPIENT_REQUEST_CODE = 501

        /**
         * Creates an intent to start this activity
         *
         * @param activity     The context of the calling activity
         * @param networkEid   The network eId of the user
         * @param messageType  The messageType type
         * @param excludeGroup List containing the groups to hide
         * @param title        The title of the toolbar
         * @return an intent to start this activity, pass this with 'startActivityForResult'
         */
        fun getStartIntent(
            activity: Context,
            networkEid: String,
            messageType: String,
            excludeGroup: List<String> = listOf(),
            title: String? = null,
        ): Intent {
            // RECIPIENT_GROUP_TYPE is not set here, so the first level starts at ordinal 0 as read
            // in onCreate.
            return Intent(activity, SelectRecipientActivity::class.java).apply {
                putExtra("MESSAGE_TYPE", messageType)
                putExtra("NETWORK_EID", networkEid)
                // The list is copied into an ArrayList because the string-array-list extra needs
                // that type.
                putStringArrayListExtra("EXCLUDE_GROUP", ArrayList(excludeGroup))
                if (title != null) {
                    putExtra("TITLE", title)
                }
            }
        }
    }
}
