package com.vallelix.module.data.model.domain

import com.squareup.moshi.JsonClass
import java.net.URI

/**
 * One entry of a network's custom menu. In JSON the "type" key names the subclass (see
 * MoshiAdapterFactories.menuItemModelFactory); each subclass is read and written by its
 * MenuItemModel_*JsonAdapter.
 */
sealed class MenuItemModel {
    /**
     * Every subclass overrides all four members. A new subclass also needs its own JSON adapter
     * and a "type" entry in the factory.
     */
    abstract val uri: URI
    /**
     * The title is non-null in every subclass, so JSON without one cannot build an item.
     */
    abstract val title: String
    /**
     * The icon itself is required, but both its fields may be null. So an item can end up with
     * neither a name nor an image.
     */
    abstract val icon: IconModel
    /**
     * Every subclass declares this last with a default of SECONDARY. An item whose JSON leaves it
     * out goes to the overflow list.
     */
    abstract val menuEntryType: MenuItemEntryType

    /** A feature of the app itself, named by [uri], e.g. "feature://timeline". */
    @JsonClass(generateAdapter = true)
    data class Feature(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()

    /** An app of the network ([eid]); [uri] is where its entry leads. */
    @JsonClass(generateAdapter = true)
    data class App(
        val eid: String,
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()

    /** A link into the network's own web pages, opened inside the app. */
    @JsonClass(generateAdapter = true)
    data class InternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()

    /** A link to another site, opened in the browser. */
    @JsonClass(generateAdapter = true)
    data class ExternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()

    /** A screen of the app showing one object or list, named by [urlType]. */
    @JsonClass(generateAdapter = true)
    data class InternalDestination(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val urlType: UrlType,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()

    /** A custom page of the network; [uri] names the page. */
    @JsonClass(generateAdapter = true)
    data class Page(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        override val menuEntryType: MenuItemEntryType = MenuItemEntryType.SECONDARY
    ) : MenuItemModel()
}
