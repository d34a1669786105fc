/*
 * Builds navigation directions from the blank fragment to the app's other screens. Screens that
 * take no arguments use ActionOnlyNavDirections with only an action id. Screens that take
 * arguments use private data classes that pack their values into a new Bundle on every
 * getArguments call. Callers see only the NavDirections interface returned by the companion
 * factories.
 */
package com.vallelix.ui.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.vallelix.partspoint.R

/**
 * The private constructor leaves the companion factories as the only way to obtain directions.
 */
class BlankFragmentDirections private constructor() {
  companion object {
    fun actionToFeaturedScreen(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_featuredScreen)

    fun actionToPeopleScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_to_PeopleScreen)

    fun actionToFilesScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_to_filesScreen)

    fun actionToEventsScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_to_eventsScreen)

    /**
     * Organization and groups share one argument and differ only in their action id and default
     * list type, "organization" here and "basic" below.
     */
    fun actionToOrganizationScreen(StringNAVARGGROUPLISTTYPE: String = "organization"): NavDirections =
        ActionToOrganizationScreen(StringNAVARGGROUPLISTTYPE)

    fun actionToGroupsScreen(StringNAVARGGROUPLISTTYPE: String = "basic"): NavDirections =
        ActionToGroupsScreen(StringNAVARGGROUPLISTTYPE)

    fun actionToSettingsScreen(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_settingsScreen)

    fun actionToAboutScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_to_aboutScreen)

    fun actionToExternalAppScreen(appEid: String): NavDirections =
        ActionToExternalAppScreen(appEid)

    fun actionToWebViewScreen(url: String, title: String): NavDirections =
        ActionToWebViewScreen(url, title)

    fun actionToTasksScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_to_tasksScreen)
  }

  /**
   * As a data class, two directions holding the same list type compare equal.
   */
  private data class ActionToOrganizationScreen(
    val StringNAVARGGROUPLISTTYPE: String = "organization"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_organizationScreen

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key is this literal text, so the destination must read the argument under exactly
        // the same string.
        result.putString("@string/NAV_ARG_GROUP_LIST_TYPE", this.StringNAVARGGROUPLISTTYPE)
        return result
      }
  }

  private data class ActionToGroupsScreen(
    val StringNAVARGGROUPLISTTYPE: String = "basic"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_groupsScreen

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("@string/NAV_ARG_GROUP_LIST_TYPE", this.StringNAVARGGROUPLISTTYPE)
        return result
      }
  }

  private data class ActionToExternalAppScreen(
    val appEid: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_externalAppScreen

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key "appEid" must match the argument name the external app screen reads.
        result.putString("appEid", this.appEid)
        return result
      }
  }

  private data class ActionToWebViewScreen(
    val url: String,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_to_webViewScreen

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Both strings are required, so url and title are always present in the bundle.
        result.putString("url", this.url)
        result.putString("title", this.title)
        return result
      }
  }
}
