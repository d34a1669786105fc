package com.vallelix.controller.recipient

import com.vallelix.api.webservice.RecipientService
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.other.Constants
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.GetNetworkUseCase
import io.reactivex.rxjava3.core.Scheduler

/**
 * Loads the groups the user may post each message type to and sorts them into business units,
 * departments and plain groups for the recipient picker.
 */
class RecipientsHelper(
    private val recipientService: RecipientService,
    private val dbHandler: IDBHandler,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler
) {
    fun interface OnSuccessListener {
        fun onSuccess()
    }

    fun interface OnFailureListener {
        fun onFailure(error: Throwable)
    }

    /**
     * Keyed by message type because each type is loaded on its own. A later load of the same type
     * replaces the stored list.
     */
    private val groupsByType = mutableMapOf<MessageModel.Type, List<RecipientGroupResponse>>()
    /**
     * Holds only the business unit loaded last for each type. Loading another unit replaces its
     * departments.
     */
    private val localDepartmentsByType = mutableMapOf<MessageModel.Type, List<RecipientGroupResponse>>()

    /** The network of the last load, whose permissions decide posting to the whole network. */
    private var networkEid: String? = null

    fun loadRecipientGroups(
        networkEid: String,
        messageType: MessageModel.Type,
        onSuccess: OnSuccessListener,
        onFailure: OnFailureListener
    ) {
        // Set before the request, so the permission check uses this network even while the load is
        // pending or after it failed.
        this.networkEid = networkEid
        // A null parent asks for the top-level groups, not the children of a business unit.
        load(networkEid, messageType, null, onSuccess, onFailure) { groupsByType[messageType] = it }
    }

    fun loadLocalDepartments(
        networkEid: String,
        businessUnitEid: String,
        messageType: MessageModel.Type,
        onSuccess: OnSuccessListener,
        onFailure: OnFailureListener
    ) {
        load(networkEid, messageType, businessUnitEid, onSuccess, onFailure) { localDepartmentsByType[messageType] = it }
    }

    private fun load(
        networkEid: String,
        messageType: MessageModel.Type,
        parentEid: String?,
        onSuccess: OnSuccessListener,
        onFailure: OnFailureListener,
        store: (List<RecipientGroupResponse>) -> Unit
    ) {
        // Storing and both listeners run on uiScheduler, so the maps are only written on that
        // thread.
        recipientService.getRecipientGroups(networkEid, messageType.type, parentEid)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ store(it); onSuccess.onSuccess() }, { onFailure.onFailure(it) })
    }

    /**
     * Empty until loadRecipientGroups has succeeded for this type.
     */
    fun getMyBusinessUnits(messageType: MessageModel.Type) = ofType(groupsByType[messageType], GroupType.BUSINESS_UNIT)

    fun getMyDepartments(messageType: MessageModel.Type) = ofType(groupsByType[messageType], GroupType.DEPARTMENT)

    /**
     * Everything loaded under the business unit except business units themselves.
     */
    fun getLocalDepartments(messageType: MessageModel.Type) =
        localDepartmentsByType[messageType].orEmpty().filter { GroupType.parse(it.groupType) != GroupType.BUSINESS_UNIT }

    /** Every group that is neither a business unit nor a department. */
    fun getBasicGroups(messageType: MessageModel.Type) =
        groupsByType[messageType].orEmpty().filter { GroupType.parse(it.groupType) !in ORGANIZATIONAL }

    /** Whether the active network lets the user post [messageType] to the whole network. */
    fun hasAppropriatePostToNetworkPermission(messageType: MessageModel.Type): Boolean {
        // A network that is not in the database counts as having no permission.
        val network = dbHandler.getNetwork(networkEid) ?: return false
        // Message types without a network permission can never be posted to the whole network.
        return networkPermission(messageType)?.let { network.hasPermission(it) } ?: false
    }

    private fun ofType(groups: List<RecipientGroupResponse>?, type: GroupType) =
        groups.orEmpty().filter { GroupType.parse(it.groupType) == type }

    /** The group a new message starts with; [isSingleRecipient] when it is the only one the user may choose. */
    data class DefaultRecipientGroup(val group: RecipientGroupResponse, val isSingleRecipient: Boolean)

    companion object {
        /**
         * LOCAL_DEPARTMENT is excluded from basic groups too, although getMyDepartments only picks
         * DEPARTMENT.
         */
        private val ORGANIZATIONAL = setOf(GroupType.BUSINESS_UNIT, GroupType.DEPARTMENT, GroupType.LOCAL_DEPARTMENT)

        /**
         * POLL and EVENT share one permission. Any other type has none.
         */
        fun networkPermission(messageType: MessageModel.Type): String? = when (messageType) {
            MessageModel.Type.UPDATE -> Constants.POST_UPDATES_TO_NETWORK_PERMISSION
            MessageModel.Type.NEWS -> Constants.POST_NEWS_TO_NETWORK_PERMISSION
            MessageModel.Type.POLL, MessageModel.Type.EVENT -> Constants.POST_POLL_TO_NETWORK_PERMISSION
            else -> null
        }

        /**
         * None while the user may post [messageType] to the whole network of [networkEid]; else the one group
         * of [groups] the user is a member (or admin) of, if there is just one.
         */
        fun getDefaultRecipientGroup(
            groups: List<RecipientGroupResponse>,
            networkEid: String,
            getNetworkUseCase: GetNetworkUseCase,
            messageType: MessageModel.Type
        ): DefaultRecipientGroup? {
            val network = getNetworkUseCase.getNetwork(networkEid)
            // Posting to the network needs no default group. An unknown network counts as lacking
            // the permission.
            if (networkPermission(messageType)?.let { network?.hasPermission(it) } == true) return null
            // Only groups where the user is member or admin count. Zero such groups, or two or
            // more, give no default.
            return groups.filter { it.user?.role == Constants.GROUP_ROLE_MEMBER || it.user?.role == Constants.GROUP_ROLE_ADMIN }
                .singleOrNull()
                ?.let { DefaultRecipientGroup(it, isSingleRecipient = true) }
        }

        /**
         * Throws NoSuchElementException when no group has eid. A null eid matches only a group
         * whose eid is null.
         */
        @JvmStatic
        fun getGroup(groups: List<RecipientGroupResponse>, eid: String?): RecipientGroupResponse =
            groups.first { it.eid == eid }
    }
}
