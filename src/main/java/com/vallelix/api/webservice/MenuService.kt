package com.vallelix.api.webservice

import com.vallelix.module.data.model.domain.MenuItemModel
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** A network's custom menu, read with Moshi (MoshiAdapterFactories) through ApiConverterFactory. */
interface MenuService {

    /** The menu items in display order, as a JSON array; each item's "type" names its kind. */
    @GET("networks/{network_eid}/menu/")
    fun getMenu(@Path("network_eid") networkEid: String): Single<List<MenuItemModel>>
}
