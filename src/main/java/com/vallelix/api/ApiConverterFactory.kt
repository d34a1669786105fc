/*
 * Both body hooks ask factoryFor for a delegate. It checks the declared type recursively through
 * generic arguments, wildcards and arrays, and the chosen library's stock Retrofit factory then
 * builds the converter. The same rule covers requests and responses, so any given type is read and
 * written by one library.
 */
package com.vallelix.api

import com.google.gson.Gson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.vallelix.module.data.model.domain.IconModel
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * One Retrofit converter for both JSON libraries of the app: bodies that are or contain a menu
 * model (MenuItemModel, UrlType, IconModel, or any class annotated @JsonClass) go through Moshi,
 * everything else through Gson.
 */
class ApiConverterFactory(gson: Gson, moshi: Moshi) : Converter.Factory() {
    /**
     * Built once from the shared instances; Gson is the fallback for every type usesMoshi rejects.
     */
    private val gsonFactory = GsonConverterFactory.create(gson)
    private val moshiFactory = MoshiConverterFactory.create(moshi)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? = factoryFor(type).responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        factoryFor(type).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    private fun factoryFor(type: Type): Converter.Factory = if (usesMoshi(type)) moshiFactory else gsonFactory

    /**
     * Example: a Single<List<MenuItemModel>> call asks for List<MenuItemModel>, a
     * ParameterizedType. The raw List is not a root, but its argument MenuItemModel is, so Moshi
     * is chosen. Any other kind of type, such as a type variable, gives false.
     */
    private fun usesMoshi(type: Type): Boolean = when (type) {
        is Class<*> -> MOSHI_ROOTS.any { it.isAssignableFrom(type) } || type.isAnnotationPresent(JsonClass::class.java) ||
            (type.isArray && usesMoshi(type.componentType))
        is ParameterizedType -> usesMoshi(type.rawType) || type.actualTypeArguments.any { usesMoshi(it) }
        is WildcardType -> type.upperBounds.any { usesMoshi(it) }
        is GenericArrayType -> usesMoshi(type.genericComponentType)
        else -> false
    }

    private companion object {
        /**
         * Checked with isAssignableFrom, so every subclass of these counts too, e.g. UrlType.Web.
         */
        val MOSHI_ROOTS = listOf(MenuItemModel::class.java, UrlType::class.java, IconModel::class.java)
    }
}
