package com.vallelix.feature.options

/**
 * The set of kinds (e.g. message types) a rule applies to, filled in a block with `+kind`.
 */
class RuleType<T> {
    val types = mutableSetOf<T>()

    /**
     * Adding a kind twice keeps one entry, because types is a set.
     */
    operator fun T.unaryPlus() {
        types += this
    }
}
