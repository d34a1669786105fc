package com.vallelix.controller.recipient

import android.content.Context
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import nl.vallelix.partspoint.R

/**
 * Titles of the recipient picker from the network's own names of its group types, falling back to
 * the app's names when the network has none.
 */
class RecipientsStringProvider(private val context: Context) {

    /** The plural name of the group type, e.g. "Departments". */
    fun getGroupTypeName(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String =
        find(groupTypeId, groupTypes)?.localPluralName ?: context.getString(defaultPlural(groupTypeId))

    /** The singular name of the group type, e.g. "Business unit". */
    fun getGroupTypeHeader(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String =
        find(groupTypeId, groupTypes)?.localName ?: context.getString(defaultSingular(groupTypeId))

    /** e.g. "Departments of Harbor North". */
    fun getGroupTypeChildGroupsTitle(groupTypeId: String, parentName: String?, groupTypes: List<GroupTypeResponse>): String =
        context.getString(R.string.COMPOSE_GROUP_CHILDREN_TITLE, getGroupTypeName(groupTypeId, groupTypes), parentName.orEmpty())

    /**
     * Matched on the type's name. When names repeat, the first match wins.
     */
    private fun find(groupTypeId: String, groupTypes: List<GroupTypeResponse>) = groupTypes.firstOrNull { it.name == groupTypeId }

    /**
     * Any other id, "basic" included, gets the plain groups name.
     */
    private fun defaultPlural(groupTypeId: String) = when (groupTypeId) {
        "network" -> R.string.COMPOSE_RECIPIENT_NETWORK
        "business_unit" -> R.string.COMPOSE_RECIPIENT_BUSINESS_UNITS
        "department" -> R.string.COMPOSE_RECIPIENT_DEPARTMENTS
        else -> R.string.COMPOSE_RECIPIENT_GROUPS
    }

    /**
     * Ids without a singular string here, such as "network" and "basic", reuse their plural one.
     */
    private fun defaultSingular(groupTypeId: String) = when (groupTypeId) {
        "business_unit" -> R.string.COMPOSE_RECIPIENT_BUSINESS_UNIT
        "department" -> R.string.COMPOSE_RECIPIENT_DEPARTMENT
        else -> defaultPlural(groupTypeId)
    }
}
