// Stand-in for the Aztec editor's tag attributes (org.wordpress.aztec.AztecAttributes), not served here: only the members this app calls.
package org.wordpress.aztec

/** The attributes of one HTML tag in an [AztecText], by name. */
class AztecAttributes(values: Map<String, String> = emptyMap()) {
    private val values = LinkedHashMap(values)

    fun getValue(name: String): String? = values[name]

    /** Adds the attribute, or replaces its value. */
    fun setValue(name: String, value: String) {
        values[name] = value
    }

    override fun toString(): String = values.toString()
}
