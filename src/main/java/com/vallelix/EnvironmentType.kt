/*
 * Names the kind of an Environment; only PRODUCTION is declared.
 */
package com.vallelix

enum class EnvironmentType {
    PRODUCTION
}
