package com.vallelix.util

import com.vallelix.storage.repository.featuretoggle.ApiVersion

/**
 * Extracts all @ApiVersion on the selected constants of enum fields and on boolean fields with values
 * equal to true, looking only at the fields declared directly in the model's class
 *
 * Does not check annotations in other classes!
 */
fun extractApiVersions(model: Any): List<String> {

    // declaredFields excludes inherited fields, so annotations on a superclass are never seen.
    val fields = model::class.java.declaredFields

    val annotationList = mutableListOf<ApiVersion>()

    fields.forEach { field ->
        field.isAccessible = true

        val annotations = when {
            // if it is an enum, check the annotations of the selected constant.
            field.type.isEnum -> {
                val value = field.get(model)
                // getField looks the constant up by toString(), so this relies on the enum not
                // overriding toString() to differ from the constant name.
                value?.let { field.type.getField(it.toString()).annotations.filterIsInstance<ApiVersion>() }
            }

            // if it is a boolean and true, check the annotation
            field.type == Boolean::class.javaPrimitiveType -> {
                // Only primitive boolean fields match here; a nullable Boolean field has the boxed
                // type and falls to the else branch.
                val value = field.get(model) as Boolean
                if (value) {
                    field.getAnnotation(ApiVersion::class.java)?.let { listOf(it) }
                } else {
                    emptyList()
                }
            }
            else -> emptyList()
        }

        annotationList.addAll(annotations ?: emptyList())
    }

    return annotationList.map(ApiVersion::version)
}

private fun compareApiVersions(a: String, b: String): Int {
    val aParts = a.split(".")
    val bParts = b.split(".")
    // missing parts count as "0"
    for (i in 0 until maxOf(aParts.size, bParts.size)) {
        // Parts are compared as integers, so "1.10" sorts after "1.9" and "1.0" equals "1"; a
        // non-numeric part throws NumberFormatException.
        val compare = Integer.parseInt(if (i in aParts.indices) aParts[i] else "0").compareTo(
            Integer.parseInt(if (i in bParts.indices) bParts[i] else "0")
        )
        if (compare != 0) return compare
    }
    return 0
}

/**
 * Orders version strings numerically part by part, e.g. "2.3" < "2.10" < "3".
 */
fun apiVersionsComparator() = Comparator(::compareApiVersions)
