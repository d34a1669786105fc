/*
 * Builds Moshi polymorphic adapter factories that choose a concrete MenuItemModel or UrlType
 * subclass from the string in the JSON "type" field. Each getter constructs a new factory every
 * time it is read, and the result must be added to a Moshi builder before those base types can be
 * decoded. Labels must match the JSON values exactly; no default value is set, so an unlisted
 * label makes decoding fail.
 */
package com.vallelix.api.typeadapter.moshi

import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

class MoshiAdapterFactories {

    /**
     * For example {"type":"App", ...} decodes as MenuItemModel.App, and encoding an App writes
     * "type":"App" back into the object.
     */
    val menuItemModelFactory: PolymorphicJsonAdapterFactory<MenuItemModel>
        get() =
            PolymorphicJsonAdapterFactory.of(MenuItemModel::class.java, "type")
                .withSubtype(MenuItemModel.Feature::class.java, "Feature")
                .withSubtype(MenuItemModel.App::class.java, "App")
                .withSubtype(MenuItemModel.InternalLink::class.java, "InternalLink")
                .withSubtype(MenuItemModel.ExternalLink::class.java, "ExternalLink")
                .withSubtype(MenuItemModel.InternalDestination::class.java, "InternalDestination")
                .withSubtype(MenuItemModel.Page::class.java, "Page")

    /**
     * Fifteen labels map to UrlType subclasses; the same key name "type" as the menu factory is
     * used, but it is read from UrlType objects.
     */
    val urlTypeFactory: PolymorphicJsonAdapterFactory<UrlType>
        get() =
            PolymorphicJsonAdapterFactory.of(UrlType::class.java, "type")
                .withSubtype(UrlType.User::class.java, "User")
                .withSubtype(UrlType.Group::class.java, "Group")
                .withSubtype(UrlType.GroupsList::class.java, "GroupsList")
                .withSubtype(UrlType.Update::class.java, "Update")
                .withSubtype(UrlType.Event::class.java, "Event")
                .withSubtype(UrlType.EventsList::class.java, "EventsList")
                .withSubtype(UrlType.News::class.java, "News")
                .withSubtype(UrlType.Conversation::class.java, "Conversation")
                .withSubtype(UrlType.Organization::class.java, "Organization")
                .withSubtype(UrlType.People::class.java, "People")
                .withSubtype(UrlType.Drive::class.java, "Drive")
                .withSubtype(UrlType.TasksList::class.java, "TasksList")
                .withSubtype(UrlType.Web::class.java, "Web")
                .withSubtype(UrlType.File::class.java, "File")
                .withSubtype(UrlType.Page::class.java, "Page")
}
